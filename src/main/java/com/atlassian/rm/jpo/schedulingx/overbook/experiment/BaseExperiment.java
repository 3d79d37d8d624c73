/*
 * Runs one solver over a fixed set of stored problem instances and collects runtime and quality
 * statistics. run loads each instance by index through ProblemInstanceSerializer and hands it to
 * the subclass's runNext. It then feeds either a no-solution mark or the result into an
 * ExperimentStatistics builder, and finally logs and returns the built summary. Subclasses supply
 * only the solver call; the id labels log lines and dataFolder names the classpath folder.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

import java.io.IOException;

public abstract class BaseExperiment
{
    private static final Log LOGGER = Log.with(BaseExperiment.class);

    private final String id;
    private final String dataFolder;

    public BaseExperiment(final String id, final String dataFolder)
    {
        this.id = id;
        this.dataFolder = dataFolder;
    }

    public ExperimentStatistics run() throws IOException, ClassNotFoundException
    {
        LOGGER.info("start experiment: %s", id);
        final ExperimentStatistics.Builder builder = ExperimentStatistics.builder();
        // Always runs exactly 100 instances, indices 0 to 99 in sorted file-name order, so the
        // folder must hold at least 100 files or the loader throws on a missing index.
        for (int i = 0; i < 100; i++)
        {
            final SerializablePeriodAssignmentProblem problem = ProblemInstanceSerializer.deserialize(dataFolder, i);
            LOGGER.info("running: %s", i);
            final ExperimentResult<OverbookedAssignmentSolution> result = runNext(problem);
            if (!result.getSolution().isPresent())
            {
                builder.addNoSolutionFound();
            }
            else
            {
                builder.addResult(result, problem);
                LOGGER.info("solver time: %f - overbooked: %s", result.getSolverTimeMs(), result.getSolution().get());
            }

        }
        final ExperimentStatistics result = builder.build();
        LOGGER.info("RUNTIME STATISTICS for %s:\n%s", id, result);
        return result;
    }


    /**
     * Solves one instance; an empty solution in the returned result is counted as no solution
     * found.
     */
    protected abstract ExperimentResult<OverbookedAssignmentSolution> runNext(PeriodAssignmentProblem instance);
}
