/*
 * Assigns resource load to activities for one period by walking the activities in index order and
 * solving one small sub-problem per activity. For each activity with work, the Sampling supplies
 * candidate resource subsets. The regular solver is tried on each subset and the first feasible
 * one wins; failing that, the overbooking solver runs on every subset and the one with the
 * smallest overbooked sum is kept. One remainingWork array, seeded from the problem's restricted
 * availabilities, shrinks after each accepted assignment, so earlier activities use up capacity
 * that later ones no longer see. Accepted loads collect in one map keyed by activity, resource and
 * skill, which becomes the returned solution.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentSolverApacheImpl;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.OverbookedActivityAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.OverbookedActivityAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.OverbookedActivityAssignmentSolverApacheImpl;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ResourceSkillVariable;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.Ints;

import java.util.List;
import java.util.Map;

/**
 * Iteratively solves sub-problems of resource assignment with help of {@link ActivityAssignmentSolver}.
 */
public class IterativePeriodAssignmentSolver implements PeriodAssignmentSolver
{
    private static final Log LOGGER = Log.with(IterativePeriodAssignmentSolver.class);

    private final ActivityAssignmentSolver activityAssignmentSolver;
    private final OverbookedActivityAssignmentSolver overbookedActivityAssignmentSolver;
    private final Sampling sampling;

    /**
     * The default wiring uses the Apache-backed solvers and set-cover sampling; the
     * package-private constructor below lets callers pass other collaborators.
     */
    public IterativePeriodAssignmentSolver()
    {
        this(new ActivityAssignmentSolverApacheImpl(),
                new OverbookedActivityAssignmentSolverApacheImpl(),
                new SetCoverSampling());
    }

    IterativePeriodAssignmentSolver(
            final ActivityAssignmentSolver activityAssignmentSolver,
            final OverbookedActivityAssignmentSolver overbookedActivityAssignmentSolver,
            final Sampling sampling)
    {
        this.activityAssignmentSolver = activityAssignmentSolver;
        this.overbookedActivityAssignmentSolver = overbookedActivityAssignmentSolver;
        this.sampling = sampling;
    }

    @Override
    public OverbookedPeriodAssignmentSolution solve(final PeriodAssignmentProblem problem)
    {
        LOGGER.debug("start solving period assignment problem: %s", problem);
        final long startMs = System.currentTimeMillis();
        // Indexed by global resource number and mutated in place across the whole loop; both the
        // sampling and every sub-problem read it, so what one activity takes changes the
        // candidates and capacities seen by the next.
        float[] remainingWork = problem.getRestrictedResourceAvailabilitiesCopy(problem.getResources());

        // go through activities
        // - skip activities with no work to be done
        // - try to schedule resources regular, for some batch of resources (from setcover algo)
        // - if not possible, schedule resources overbooked

        final Map<ActivityResourceSkillVariable, Float> assignments = Maps.newHashMap();
        // Activities are handled strictly by index, so a lower index gets first claim on shared
        // resource capacity.
        for (int activity = 0; activity < problem.getActivities(); activity++)
        {
            if (problem.isEmptyActivity(activity))
            {
                LOGGER.debug("encountered activity with no work to be done");
                continue;
            }

            final int[][] resourcesBatch = sampling.selectResourcesBatch(activity, remainingWork, problem);
            // An empty batch means no resource can work on this activity; it is skipped silently,
            // unlike the warned case below, and remainingWork is left unchanged.
            if (resourcesBatch.length == 0)
            {
                continue;
            }

            final Optional<Map<ResourceSkillVariable, Float>> subProblemSolution;
            subProblemSolution = trySolveWithoutOverbooking(problem, activity, resourcesBatch, remainingWork);

            if (subProblemSolution.isPresent())
            {
                for (final Map.Entry<ResourceSkillVariable, Float> entry : subProblemSolution.get().entrySet())
                {
                    // Clamping at zero keeps availabilities non-negative for later sub-problems:
                    // with 3 remaining and an overbooked load of 5, the entry becomes 0 rather
                    // than -2.
                    remainingWork[entry.getKey().getResource()] =
                            Math.max(0.0f, remainingWork[entry.getKey().getResource()] - entry.getValue());
                    RmUtils.addFloatsKeywise(assignments, createVariable(activity, entry.getKey()), entry.getValue());
                }
            }
            else
            {
                final Optional<Map<ResourceSkillVariable, Float>> secondPhaseSolution;
                secondPhaseSolution = trySolveWithOverbooking(problem, activity, resourcesBatch, remainingWork);
                if (secondPhaseSolution.isPresent())
                {
                    for (final Map.Entry<ResourceSkillVariable, Float> entry : secondPhaseSolution.get().entrySet())
                    {
                        remainingWork[entry.getKey().getResource()] =
                                Math.max(0.0f, remainingWork[entry.getKey().getResource()] - entry.getValue());
                        RmUtils.addFloatsKeywise(assignments, createVariable(activity, entry.getKey()), entry.getValue());
                    }
                }
                else
                {
                    // The activity gets no assignment and remainingWork stays as it was, so its
                    // capacity is still available to later activities.
                    LOGGER.warn("no solution found for activity: %d", activity);
                }
            }
        }

        final OverbookedPeriodAssignmentSolution solution = DefaultOverbookedPeriodAssignmentSolution.create(assignments, problem);
        final long solverTimeMs = System.currentTimeMillis() - startMs;
        LOGGER.debug("executed resolution in %d ms and found solution: %s", solverTimeMs, solution);
        return solution;
    }

    /**
     * Unlike the regular phase, every subset is solved here so the least overbooked result can be
     * chosen; bestResources is kept alongside bestSolution because transform needs the subset to
     * map local resource positions back to global ones.
     */
    private Optional<Map<ResourceSkillVariable, Float>> trySolveWithOverbooking(
            final PeriodAssignmentProblem problem,
            final int activity,
            final int[][] resourcesBatch,
            final float[] remainingWork)
    {
        LOGGER.debug("try solve activity %d with overbooking resources", activity);
        Optional<OverbookedActivityAssignmentSolution> bestSolution = Optional.absent();
        int[] bestResources = null;
        for (final int[] resources : resourcesBatch)
        {
            final ActivityAssignmentProblem feasibilityProblem = problem.getSubProblem(
                    activity, Ints.asList(resources), getAvailabilities(remainingWork, resources));

            final Optional<OverbookedActivityAssignmentSolution> solution =
                    overbookedActivityAssignmentSolver.solve(feasibilityProblem);

            // The comparison is strict, so among subsets with equal overbooked sums the earliest
            // one in the batch is kept.
            if (isBetter(solution, bestSolution))
            {
                bestSolution = solution;
                bestResources = resources;
            }
        }

        if (bestSolution.isPresent())
        {
            LOGGER.debug("found solution: %s", bestSolution.get());
            // bestResources is non-null here because it is always assigned together with
            // bestSolution becoming present.
            return Optional.of(transform(bestSolution.get(), bestResources));
        }
        else
        {
            LOGGER.debug("no solution found");
            return Optional.absent();
        }
    }

    /**
     * Returns the first feasible subset in batch order, not the best one, so the ordering produced
     * by the sampling decides which resources are used.
     */
    private Optional<Map<ResourceSkillVariable, Float>> trySolveWithoutOverbooking(
            final PeriodAssignmentProblem problem,
            final int activity,
            final int[][] resourcesBatch,
            final float[] remainingWork)
    {
        LOGGER.debug("try solve activity %d without overbooking resources", activity);
        for (final int[] resources : resourcesBatch)
        {
            final ActivityAssignmentProblem feasibilityProblem = problem.getSubProblem(
                    activity, Ints.asList(resources), getAvailabilities(remainingWork, resources));

            final Optional<ActivityAssignmentSolution> solution =
                    activityAssignmentSolver.solveWithoutOverbooking(feasibilityProblem);

            if (solution.isPresent())
            {
                LOGGER.debug("found solution: %s", solution.get());
                return Optional.of(transform(solution.get(), resources));
            }
        }

        LOGGER.debug("no solution found");
        return Optional.absent();
    }

    /**
     * Position i of the returned list holds the remaining work of global resource resources[i];
     * transform relies on this same position order to map sub-problem resource r back through
     * resources[r].
     */
    private List<Float> getAvailabilities(final float[] remainingWork, final int[] resources)
    {
        final List<Float> work = Lists.newArrayList();
        for (int i = 0; i < resources.length; i++)
        {
            work.add(remainingWork[resources[i]]);
        }
        return work;
    }

    /**
     * Resource indices are remapped from sub-problem positions to global numbers, while skill
     * indices pass through unchanged; loads of 0.01 or less are dropped, so a load of 0.005
     * produces no entry and does not reduce remainingWork.
     */
    private static Map<ResourceSkillVariable, Float> transform(final ActivityAssignment assignment, final int[] resources)
    {
        final Map<ResourceSkillVariable, Float> assignments = Maps.newHashMap();
        for (int r = 0; r < assignment.getResources(); r++)
        {
            for (int s = 0; s < assignment.getSkills(); s++)
            {
                if (assignment.getLoad(r, s) > 0.01f)
                {
                    assignments.put(new ResourceSkillVariable(resources[r], s), assignment.getLoad(r, s));
                }
            }
        }
        return assignments;
    }

    /**
     * An absent candidate never wins, a present candidate always beats an absent best, and
     * otherwise the lower overbooked sum wins.
     */
    private static boolean isBetter(
            final Optional<OverbookedActivityAssignmentSolution> solution1,
            final Optional<OverbookedActivityAssignmentSolution> solution2)
    {
        if (!solution1.isPresent())
        {
            return false;
        }
        else if (!solution2.isPresent())
        {
            return true;
        }
        else
        {
            return solution1.get().getOverbookedSum() < solution2.get().getOverbookedSum();
        }
    }

    private static ActivityResourceSkillVariable createVariable(final int activity, final ResourceSkillVariable variable)
    {
        return new ActivityResourceSkillVariable(activity, variable.getResource(), variable.getSkill());
    }
}
