/*
 * Turns the float values of one slot's LP solve into a FixedSlotItemsSolution. Each public entry
 * point decides which decision variables count and which of them are overbooked. The private
 * create then reads each variable's value at the variable's index, drops values below MIN_WORK,
 * and records an assignment, plus an overbooked warning when the variable is flagged. The resource
 * group comes from the first item whose pools include one with the slot's group id. The violation
 * entry point needs no LP values at all.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.DefaultFixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotItemsSolution;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.FixedSlotWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.ComplexityViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleViolation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.IScheduleWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation.OverbookedWarning;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Builds the solution of one work slot from LP values: one work assignment per variable with at
 * least 0.01 work.
 */
@Immutable
final class FixedSlotItemsSolutionMapImpl
{
    /**
     * Values below this, for example 0.004, produce no assignment; a value of exactly 0.01 is
     * kept.
     */
    private static final float MIN_WORK = 0.01f;

    private FixedSlotItemsSolutionMapImpl()
    {
    }

    /**
     * Absent unless the values place all demand of the slot's items.
     */
    static Optional<FixedSlotItemsSolution> tryCreateCompleteSolution(final MaximizeWorkProblem problem, final float[] solution)
    {
        if (!problem.isCompleteSolution(solution))
        {
            return Optional.absent();
        }
        // The overbooked set is empty here, so a complete solution never carries overbooked
        // warnings.
        return Optional.<FixedSlotItemsSolution>of(create(problem, problem.getWorkDecisionVariables(), Collections.<DecisionVariable>emptySet(),
                solution));
    }

    /**
     * Items with work on overbooked variables get an overbooked warning.
     */
    static FixedSlotItemsSolution create(final DistributeOverbookProblem problem, final float[] solution)
    {
        // Overbooked variables are the work variables not in the limited set. For example, work
        // variables {a, b, c} with limited {a, b} leave only c able to raise a warning, and only
        // if its value reaches MIN_WORK. Sets.difference is a view that is checked on each
        // contains call.
        return create(problem, problem.getWorkDecisionVariables(),
                Sets.difference(problem.getWorkDecisionVariables(), problem.getLimitedVariables()), solution);
    }

    /**
     * No work is placed and each item of the slot gets a complexity violation.
     */
    static FixedSlotItemsSolution createTooComplexViolationSolution(final MaximizeWorkProblem problem)
    {
        final Set<IScheduleViolation> violations = Sets.newHashSet();
        for (final IProcessingItem item : problem.getItems())
        {
            violations.add(new ComplexityViolation(item.getId()));
        }
        // All items of the problem are still listed, with no assignments and no warnings, so every
        // item is accounted for by its violation.
        return new DefaultFixedSlotItemsSolution(problem.getWorkSlot(), getGroup(problem), Sets.newHashSet(problem.getItems()),
                Collections.<FixedSlotWorkAssignment>emptySet(), Collections.<String, Set<IScheduleWarning>>emptyMap(), violations);
    }

    private static FixedSlotItemsSolution create(final BaseProblem problem, final Set<DecisionVariable> variables,
            final Set<DecisionVariable> overbookedVariables, final float[] solution)
    {
        final Set<FixedSlotWorkAssignment> assignments = Sets.newHashSet();
        final Map<String, Set<IScheduleWarning>> warnings = Maps.newHashMap();
        for (final DecisionVariable variable : variables)
        {
            // The array is read by each variable's own index, so it must be longer than the
            // largest index used by any variable.
            final float work = solution[variable.getIndex()];
            if (work < MIN_WORK)
            {
                continue;
            }
            assignments.add(new FixedSlotWorkAssignment(variable.getAssignmentId(), variable.getProcessingItem(), variable.getResource(),
                    variable.getResourceType(), variable.getProcessingStage(), problem.getWorkSlot(), work));
            if (overbookedVariables.contains(variable))
            {
                final String itemId = variable.getProcessingItem().getId();
                // Several overbooked variables of one item each add a warning under the same item
                // id; whether these collapse into one depends on OverbookedWarning's equality.
                RmUtils.addToKeyedSets(warnings, itemId, (IScheduleWarning) new OverbookedWarning(itemId));
            }
        }
        return new DefaultFixedSlotItemsSolution(problem.getWorkSlot(), getGroup(problem), Sets.newHashSet(problem.getItems()), assignments,
                warnings, Collections.<IScheduleViolation>emptySet());
    }

    @Nullable
    private static IResourceGroup getGroup(final BaseProblem problem)
    {
        // Items are scanned in set iteration order and the first matching pool wins. Null is
        // returned when no item has a pool for the slot's group, which includes a problem with no
        // items.
        for (final IProcessingItem item : problem.getItems())
        {
            final Optional<IResourcePool> pool = RmIdentifiableUtils.tryFindElementWithId(problem.getWorkSlot().getGroupId(),
                    item.getAssignmentRestriction().getResourcePools());
            if (pool.isPresent())
            {
                return pool.get().getResourceGroup();
            }
        }
        return null;
    }
}
