/*
 * Summarises an experiment. The builder collects one entry per solved instance in four parallel
 * lists, plus a count of unsolved ones. build passes those lists to a value object whose toString
 * reports descriptive statistics for solve times and overbooked work, alongside the raw violation
 * lists.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedSolutionValidator;
import com.atlassian.rm.jpo.schedulingx.overbook.common.SerializablePeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class ExperimentStatistics
{
    private final List<Long> times;
    private final List<Double> overbookedWork;
    private final List<Integer> workViolations;
    private final List<Integer> resourceViolations;
    private final int noSolutionCount;

    public ExperimentStatistics(final List<Long> times, final List<Double> overbookedWork,
        final List<Integer> workViolations, final List<Integer> resourceViolations, final int noSolutionCount)
    {
        this.times = times;
        this.overbookedWork = overbookedWork;
        this.workViolations = workViolations;
        this.resourceViolations = resourceViolations;
        this.noSolutionCount = noSolutionCount;
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this)
            .add("times", createDescriptiveStats(times))
            .add("overbookedWork", createDescriptiveStats(overbookedWork))
            .add("workViolations", workViolations)
            .add("resourceViolations", resourceViolations)
            .add("noSolutionCount", noSolutionCount)
            .toString();
    }

    /**
     * Copies the numbers into a DescriptiveStatistics window sized to the list, so every value is
     * kept and none is rolled out; each value is widened to double.
     */
    private static DescriptiveStatistics createDescriptiveStats(final Collection<? extends Number> values)
    {
        final DescriptiveStatistics stats = new DescriptiveStatistics(values.size());
        for (Number value : values)
        {
            stats.addValue(value.doubleValue());
        }
        return stats;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Filled by BaseExperiment.run; each addResult appends to all four lists together, so index k
     * in every list refers to the same solved instance.
     */
    static class Builder
    {
        private final List<Long> times = Lists.newArrayList();
        private final List<Double> overbookedWork = Lists.newArrayList();
        private final List<Integer> workViolations = Lists.newArrayList();
        private final List<Integer> resourceViolations = Lists.newArrayList();
        private int noSolutionCount = +0;

        /**
         * Passes the builder's own lists, not copies, so later adds through this builder also show
         * in the built statistics.
         */
        ExperimentStatistics build()
        {
            return new ExperimentStatistics(times, overbookedWork, workViolations, resourceViolations, noSolutionCount);
        }

        public Builder addNoSolutionFound()
        {
            noSolutionCount++;
            return this;
        }

        /**
         * Requires result to hold a solution, since each metric call unwraps it with get; run only
         * calls this after checking presence.
         */
        public Builder addResult(final ExperimentResult<OverbookedAssignmentSolution> result,
            final SerializablePeriodAssignmentProblem problem)
        {
            // The cast truncates fractional milliseconds, e.g. 12.9 becomes 12.
            times.add((long) result.getSolverTimeMs());
            overbookedWork.add(OverbookedSolutionValidator.calculatOverbookedWork(result.getSolution().get(), problem));
            workViolations.add(
                OverbookedSolutionValidator.countWorkViolations(result.getSolution().get(), problem));
            resourceViolations.add(
                OverbookedSolutionValidator.countAssignmentViolations(result.getSolution().get(), problem));
            return this;
        }
    }
}
