/*
 * Keeps the data shared by the fixed slot LPs and groups it on demand. Subclasses supply the
 * vector size and which variables count against a resource's availability, and
 * createAvailabilityConstraintSet reads both. Assignment ids come from the keys of the demand map,
 * and the variable groups per type are rebuilt from all work variables on each call.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parts shared by the LPs of one work slot: the work variables, the items, the resources and
 * the demand per assignment id and resource type.
 */
abstract class BaseProblem
{
    final Set<DecisionVariable> allWorkDecisionVariables;
    final List<IProcessingItem> items;
    final IWorkSlot workSlot;
    final List<IWorkResource> resources;
    /**
     * Keyed by assignment id; each value holds the demand per resource type.
     */
    final Map<String, ? extends PositivePrimitivesMap<IResourceType>> demands;

    BaseProblem(final Set<DecisionVariable> allWorkDecisionVariables, final List<IProcessingItem> items, final IWorkSlot workSlot,
            final List<IWorkResource> resources, final Map<String, ? extends PositivePrimitivesMap<IResourceType>> demands)
    {
        this.allWorkDecisionVariables = allWorkDecisionVariables;
        this.items = items;
        this.workSlot = workSlot;
        this.resources = resources;
        this.demands = demands;
    }

    /**
     * The length of the LP vector; coefficient rows are built with this size.
     */
    abstract int getVariableCount();

    /**
     * The variables of the resource that count against its availability.
     */
    abstract Set<DecisionVariable> getLimitedVariablesForResource(String resourceId);

    Set<DecisionVariable> getWorkDecisionVariables()
    {
        return allWorkDecisionVariables;
    }

    List<IProcessingItem> getItems()
    {
        return items;
    }

    IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    List<IWorkResource> getResources()
    {
        return resources;
    }

    Set<String> getAssignmentIds()
    {
        // Only assignments with an entry in the demand map appear here.
        return demands.keySet();
    }

    Map<IResourceType, Set<DecisionVariable>> getTypeVariablesForAssignmentId(final String assignmentId)
    {
        final Map<IResourceType, Set<DecisionVariable>> typeVariables = Maps.newHashMap();
        // Scans every work variable on each call; an id with no variables gives an empty map.
        for (final DecisionVariable variable : getWorkDecisionVariables())
        {
            // A variable with a null assignment id would throw here.
            if (variable.getAssignmentId().equals(assignmentId))
            {
                RmUtils.addToKeyedSets(typeVariables, variable.getResourceType(), variable);
            }
        }
        return typeVariables;
    }

    /**
     * The demand of the assignment for the resource type.
     */
    float getType(final String assignmentId, final IResourceType type)
    {
        // An assignment id absent from the map makes get return null, and this line then throws.
        return demands.get(assignmentId).get(type);
    }
}
