/*
 * Solves a fixed slots assignment problem one work slot at a time. For each slot that has assigned
 * items, the transformer turns that slot and the whole problem into a period assignment problem,
 * and the period solver solves it. The retransformer then maps the period solution back into a
 * slot solution, using the transformation result. Slots are handled independently of each other,
 * and the per-slot results are gathered into one combined solution.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.DefaultFixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotsAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.IterativePeriodAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.OverbookedPeriodAssignmentSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.PeriodAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Solves the fixed slots assignment problem slot by slot: each work slot is transformed into a period assignment
 * problem, solved, and transformed back into a slot solution.
 */
public class IterativePerItemAssignmentSolver implements FixedSlotsAssignmentSolver
{

    private static final Log LOGGER = Log.with(IterativePerItemAssignmentSolver.class);
    private final PeriodAssignmentProblemTransformer transformer;
    private final PeriodAssignmentSolver solver;
    private final PeriodAssignmentProblemRetransformer retransformer;

    /**
     * Wires the default stages, with the iterative period solver as the period assignment
     * strategy.
     */
    public IterativePerItemAssignmentSolver()
    {
        this(
                new PeriodAssignmentProblemTransformer(),
                new IterativePeriodAssignmentSolver(),
                new PeriodAssignmentProblemRetransformer()
        );
    }

    /**
     * Lets each of the three stages be supplied separately; solveSlot uses them in sequence for
     * every slot.
     */
    public IterativePerItemAssignmentSolver(PeriodAssignmentProblemTransformer transformer, PeriodAssignmentSolver solver, PeriodAssignmentProblemRetransformer retransformer)
    {
        this.transformer = transformer;
        this.solver = solver;
        this.retransformer = retransformer;
    }

    @Override
    public FixedSlotsAssignmentSolution solve(IFixedSlotsAssignmentProblem slotsAssignmentProblem)
    {
        LOGGER.debug("start solving fixed slot problems");
        // Slot solutions go into a hash set, so two results that are equal under their equals
        // method end up as one entry.
        Set<FixedSlotItemsSolution> slotSolutions = Sets.newHashSet();
        // Only slots that the problem reports as having assigned items are solved; an empty
        // collection yields a solution built from an empty set.
        for (IWorkSlot slot : slotsAssignmentProblem.getWorkSlotsWithAssignedItems())
        {
            slotSolutions.add(solveSlot(slot, slotsAssignmentProblem));
        }
        FixedSlotsAssignmentSolution slotsSolution = DefaultFixedSlotsAssignmentSolution.create(slotSolutions);
        LOGGER.debug("done solving fixed slot problems");
        return slotsSolution;
    }

    private FixedSlotItemsSolution solveSlot(IWorkSlot workSlot, IFixedSlotsAssignmentProblem slotsAssignmentProblem)
    {
        // The whole transformation result is kept rather than just its problem, because
        // retransform takes it alongside the period solution to produce this slot's result.
        PeriodAssignmentProblemTransformationResult transformationResult = transformer.transform(workSlot, slotsAssignmentProblem);
        OverbookedPeriodAssignmentSolution periodAssignmentSolution = solver.solve(transformationResult.getProblem());
        return retransformer.retransform(transformationResult, periodAssignmentSolution);
    }
}
