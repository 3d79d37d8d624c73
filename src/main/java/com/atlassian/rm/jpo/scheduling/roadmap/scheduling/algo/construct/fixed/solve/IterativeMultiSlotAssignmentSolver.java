/*
 * Runs each work slot through a fixed fallback chain and gathers one FixedSlotItemsSolution per
 * slot into a DefaultFixedSlotsAssignmentSolution. For every slot, solve builds a
 * MaximizeWorkProblem from the shared problem and feeds it to the maximization LP solver. The
 * optional result first goes to getCompleteSolution; if that yields nothing, it goes to
 * getOverbookProblem, where the resource-count check picks between the distribution LP and the
 * too-complex solution. The only state is the two LP solver instances, created once and reused for
 * every slot and every call to solve.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.DefaultFixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Solves the assignment problem slot by slot. For each work slot the work that can be scheduled without
 * overbooking is maximized first. If that solution is complete it is used. Otherwise the overbooked work is
 * distributed, unless the slot has too many resources for the distribution solver, in which case the items
 * of the slot get a "too complex" violation.
 */
public class IterativeMultiSlotAssignmentSolver implements FixedSlotsAssignmentSolver
{
    /**
     * The check is strictly greater than, so a slot whose problem has 40 resources is still
     * distributed and one with 41 gets the too-complex solution.
     */
    public static final int MAX_RESOURCES_FOR_DISTRIBUTION = 40;
    private static final Log LOGGER = Log.with(IterativeMultiSlotAssignmentSolver.class);

    /**
     * Both solvers are built in the constructor and reused across all slots, so each must handle a
     * fresh problem on every call.
     */
    private final MaximizationProblemLpSolver maximizeWorkLpSolver;
    private final DistributeOverbookProblemLpSolver distributionProblemLpSolver;

    public IterativeMultiSlotAssignmentSolver()
    {
        this.maximizeWorkLpSolver = new MaximizationProblemLpSolver();
        this.distributionProblemLpSolver = new DistributeOverbookProblemLpSolver();
    }

    @Override
    public FixedSlotsAssignmentSolution solve(IFixedSlotsAssignmentProblem slotsAssignmentProblem)
    {
        Set<FixedSlotItemsSolution> solutions = Sets.newHashSet();

        Set<IWorkSlot> slotsWithAssignments = slotsAssignmentProblem.getWorkSlotsWithAssignedItems();

        for (IWorkSlot workSlot : slotsWithAssignments)
        {
            LOGGER.debug("find schedule for slot: %s", workSlot);
            // Every slot gets its own problem, so decision variables and demands never span slots.
            MaximizeWorkProblem maxWorkProblem = MaximizeWorkProblem.create(workSlot, slotsAssignmentProblem);
            // An absent result is not an error: the code below treats it as not complete and as
            // zero non-overbooked work.
            Optional<float[]> nonOverbookedSolution = maximizeWorkLpSolver.solve(maxWorkProblem);

            // This is present only when the LP returned values and tryCreateCompleteSolution
            // accepted them; all other slots fall through to the overbook path.
            Optional<FixedSlotItemsSolution> completeSolution = getCompleteSolution(maxWorkProblem, nonOverbookedSolution);
            if (completeSolution.isPresent())
            {
                solutions.add(completeSolution.get());
                LOGGER.debug("add complete solution found and added: %s", completeSolution.get());
            }
            else
            {
                // The maximization result is passed on so that the distribution problem learns how
                // much work fit without overbooking.
                Optional<DistributeOverbookProblem> overbookProblem = getOverbookProblem(maxWorkProblem, nonOverbookedSolution);

                if (overbookProblem.isPresent())
                {
                    LOGGER.debug("schedule with overbooked work");
                    // Unlike the maximization solver, this solver returns a plain array, so there
                    // is no branch for a missing result here.
                    float[] overbookSolution = distributionProblemLpSolver.solve(overbookProblem.get());
                    solutions.add(FixedSlotItemsSolutionMapImpl.create(overbookProblem.get(), overbookSolution));
                }
                else
                {
                    LOGGER.debug("slot problem too complex - items must be ignored");
                    solutions.add(FixedSlotItemsSolutionMapImpl.createTooComplexViolationSolution(maxWorkProblem));
                }
            }
        }

        FixedSlotsAssignmentSolution solution = DefaultFixedSlotsAssignmentSolution.create(solutions);
        LOGGER.debug("found solution: %s", solution);
        return solution;
    }

    /**
     * Returns absent exactly when the resource limit is exceeded; the complexity test runs before
     * any distribution problem is built.
     */
    private static Optional<DistributeOverbookProblem> getOverbookProblem(MaximizeWorkProblem maxWorkProblem, Optional<float[]> nonOverbookedSolution)
    {
        Optional<DistributeOverbookProblem> overbookProblem;
        if (isProblemTooComplexForDistributionSolver(maxWorkProblem))
        {
            overbookProblem = Optional.absent();
        }
        else
        {
            overbookProblem = Optional.of(DistributeOverbookProblem.create(maxWorkProblem, getNotOverbookedWork(nonOverbookedSolution)));
        }
        return overbookProblem;
    }

    /**
     * Adds up every decision-variable value, e.g. [2.0, 3.5] gives 5.5; an absent LP result counts
     * as 0.
     */
    private static float getNotOverbookedWork(Optional<float[]> nonOverbookedSolution)
    {
        if (nonOverbookedSolution.isPresent())
        {
            return RmUtils.sum(nonOverbookedSolution.get());
        }
        else
        {
            return 0;
        }
    }

    /**
     * Without LP values no complete solution can exist, so the factory is only consulted when
     * values are present.
     */
    private static Optional<FixedSlotItemsSolution> getCompleteSolution(MaximizeWorkProblem maxWorkProblem, Optional<float[]> nonOverbookedSolution)
    {
        if (nonOverbookedSolution.isPresent())
        {
            return FixedSlotItemsSolutionMapImpl.tryCreateCompleteSolution(maxWorkProblem, nonOverbookedSolution.get());
        }
        else
        {
            return Optional.absent();
        }
    }

    /**
     * Counts the problem's resource list, which the builder fills from each kept item's full
     * assignment restriction, so resources outside the slot's group count toward the limit too.
     */
    private static boolean isProblemTooComplexForDistributionSolver(MaximizeWorkProblem maxWorkProblem)
    {
        return maxWorkProblem.getResources().size() > MAX_RESOURCES_FOR_DISTRIBUTION;
    }
}
