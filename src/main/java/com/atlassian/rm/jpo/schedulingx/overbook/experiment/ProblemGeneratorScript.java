/*
 * Generates a batch of random assignment problems, writes each to its own binary file, then reads
 * the folder back and checks the round trip. Instances get index-based names so the loader's
 * sorted file order reproduces generation order, which the comparison loop relies on.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class ProblemGeneratorScript
{
    private static final String FOLDER_NAME = "assignmentProblems-100-5-5";
    private static final int RUNS = 100;
    private static final int A = 100;
    private static final int R = 5;
    private static final int S = 5;

    /**
     * Built with A, R and S as the activity, resource and skill counts; its fixed seed makes every
     * run produce the same batch.
     */
    private static final RandomInstanceGenerator GENERATOR = new RandomInstanceGenerator(A, R, S);

    public static void main(String... args)
        throws Exception
    {
        final Map<String, SerializablePeriodAssignmentProblem> problemMap = Maps.newHashMap();
        final List<SerializablePeriodAssignmentProblem> problems = GENERATOR.generate(RUNS);
        for (int i = 0; i < problems.size(); i++)
        {
            problemMap.put(createInstanceName(i), problems.get(i));
        }

        ProblemInstanceSerializer.serialize(problemMap, FOLDER_NAME);
        final List<SerializablePeriodAssignmentProblem> loaded = ProblemInstanceSerializer.deserialize(FOLDER_NAME);
        for (int i = 0; i < problems.size(); i++)
        {
            // Any loaded instance that does not equal the generated one at the same index aborts
            // the script.
            if (!problems.get(i).equals(loaded.get(i)))
            {
                throw new RuntimeException("error in instance creation");
            }
        }
    }

    private static String createInstanceName(int i)
    {
        // Example: index 7 gives assignmentProblem-a100r5s5-007.
        final StringBuilder instanceName = new StringBuilder("assignmentProblem-");
        instanceName.append("a").append(A).append("r").append(R).append("s").append(S);
        instanceName.append("-").append(toThreeCharString(i));
        return instanceName.toString();
    }

    private static String toThreeCharString(final int i)
    {
        // Pads with leading zeros to at least three digits: 7 becomes 007, 42 becomes 042, and
        // 1234 stays 1234; values of 10000 or more are rejected.
        Preconditions.checkArgument(i < 10000);
        String string = Integer.toString(i);
        while (string.length() < 3)
        {
            string = "0" + string;
        }
        return string;
    }
}
