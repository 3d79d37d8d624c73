/*
 * Builds one availability row per resource for the fixed slot LPs, reading the resource's capacity
 * from the slot and the variables from the problem.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.util.ApacheUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.Relationship;

/**
 * Constraints shared by the fixed slot LPs.
 */
abstract class BaseFixedSlotLpSolver
{
    /**
     * The limited work of each resource stays within its availability in the slot; a restricted
     * slot counts the restricted availability.
     */
    static List<LinearConstraint> createAvailabilityConstraintSet(final BaseProblem problem)
    {
        final List<LinearConstraint> constraints = Lists.newArrayList();
        final IWorkSlot slot = problem.getWorkSlot();
        for (final IWorkResource resource : problem.getResources())
        {
            final Set<DecisionVariable> variables = problem.getLimitedVariablesForResource(resource.getId());
            if (variables.isEmpty())
            {
                // A resource with no limited variables would give an all-zero row, so none is
                // added.
                continue;
            }
            // A restricted slot reads the restricted availability and any other slot reads the
            // work still unassigned in it, both by slot index.
            final float availability = slot.isRestricted() ? resource.getRestrictedAvailability(slot.getIndex())
                    : resource.getUnassignedWorkInWorkSlot(slot.getIndex());
            // The coefficients span the whole vector of getVariableCount. A negative availability
            // is raised to 0, so -1.5 becomes 0.
            constraints.add(new LinearConstraint(ApacheUtils.createSetCoefficients(variables, problem.getVariableCount()),
                    Relationship.LEQ, Math.max(0f, availability)));
        }
        return constraints;
    }
}
