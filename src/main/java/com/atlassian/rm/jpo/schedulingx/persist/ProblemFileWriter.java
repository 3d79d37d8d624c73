/*
 * Serialises a roadmap problem description into the block text format that ProblemFileReader
 * parses. createProblemString writes four matrices in the reader's block order (episodes, group
 * types, resources, items), each turned into rows by ArrayHelper.toString, and write stores the
 * text as UTF-8. Absent optional values become null cells.
 */
package com.atlassian.rm.jpo.schedulingx.persist;

import com.atlassian.rm.jpo.schedulingx.experiment.DescriptionGenerator;
import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.TimePlanDescription;
import com.google.common.base.Optional;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ProblemFileWriter {

    /**
     * Guava's Files.write replaces any existing content of the file.
     */
    public static void write(final RoadmapProblemDescription problemDescription, final File file) throws IOException {

        final String problemString = createProblemString(problemDescription);

        Files.write(problemString, file, StandardCharsets.UTF_8);
    }

    /**
     * The same description object is passed to each block method as its time plan, groups and
     * backlog description.
     */
    private static String createProblemString(final RoadmapProblemDescription problemDescription) {

        final StringBuilder string = new StringBuilder();

        // Each block ends with a newline and is followed by another, giving the blank line the
        // reader uses to split blocks; this assumes ArrayHelper output ends each row with its own
        // line break, the last row included.
        string.append(createTimePlanDescriptionString(problemDescription)).append("\n");
        string.append(createGroupsDescriptionString(problemDescription)).append("\n");
        string.append(createResourcesDescriptionString(problemDescription)).append("\n");
        string.append(createItemsDescriptionString(problemDescription)).append("\n");

        return string.toString();
    }

    private static String createItemsDescriptionString(final BacklogDescription description) {
        final Float[][] matrix = new Float[description.getItemCount()][4];

        for (int i = 0; i < description.getItemCount(); i++) {
            // Each row replaces the allocated one; the type code and the integer parent and
            // episode ids are widened to Float so all four columns share one array type, in the
            // reader's item_type parent_id episode_id estimate order.
            matrix[i] = new Float[] {
                (float) description.getType(i).getIntCode(),
                parseNullable(description.getParentForItem(i)).orNull(),
                parseNullable(description.getAssignedEpisode(i)).orNull(),
                description.getEstimate(i).orNull()
            };
        }

        return ArrayHelper.toString(matrix);
    }

    private static Optional<Float> parseNullable(Optional<Integer> integer) {
        if (integer.isPresent()) {
            return Optional.of(Float.valueOf(integer.get()));
        }
        return Optional.absent();
    }

    private static String createResourcesDescriptionString(final GroupsDescription description) {
        final Float[][] matrix = new Float[description.getResourcesCount()][2];

        for (int i = 0; i < description.getResourcesCount(); i++) {
            // Columns are the resource's group id and slot availability, matching the reader's
            // group_id slot_count layout.
            matrix[i] = new Float[] {
                (float) description.getGroupForResource(i),
                description.getSlotAvailabilityOfResource(i)
            };
        }

        return ArrayHelper.toString(matrix);
    }

    private static String createGroupsDescriptionString(final GroupsDescription description) {
        final Integer[][] matrix = new Integer[description.getGroupCount()][1];

        for (int i = 0; i < description.getGroupCount(); i++) {
            // A single column holding the group type's integer code.
            matrix[i] = new Integer[] {description.getGroupType(i).getIntCode()};
        }

        return ArrayHelper.toString(matrix);
    }

    private static String createTimePlanDescriptionString(final TimePlanDescription description) {
        final Integer[][] timePlanMatrix = new Integer[description.getEpisodeCount()][3];

        for (int e = 0; e < description.getEpisodeCount(); e++) {
            // Start time, end time and start gap in the reader's column order; absent values are
            // left as null.
            timePlanMatrix[e] = new Integer[] {
                description.getStartTime(e).orNull(),
                description.getEndTime(e).orNull(),
                description.getStartGap(e).orNull()
            };
        }

        return ArrayHelper.toString(timePlanMatrix);
    }


    public static void main(String[] args) throws IOException {
        // Writes a generated problem to ./test in the working directory, the file
        // ProblemFileReader.main reads.
        write(new DescriptionGenerator().generateProblemDescription(100, 5), new File("./test"));
    }
}
