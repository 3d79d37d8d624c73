/*
 * Identifies one column of the fixed slot LPs. It carries the resource, resource type, item,
 * assignment, group and stage that the LP builders filter and group by, as BaseProblem does with
 * the assignment id and resource type.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.IIndexedVariable;

import javax.annotation.concurrent.Immutable;

/**
 * A variable of the fixed slot LPs: the work a resource does for a resource type of one
 * assignment (an item's own work or a sub-task) in a stage. Variables are equal when their index
 * is.
 */
@Immutable
class DecisionVariable implements IIndexedVariable
{
    private final IWorkResource resource;
    private final IResourceType resourceType;
    private final IProcessingItem item;
    /**
     * Compared with equals by BaseProblem when it groups variables by assignment.
     */
    private final String assignmentId;
    /**
     * Position in the LP vector and the only field used by equals and hashCode.
     */
    private final int index;
    private final IResourceGroup resourceGroup;
    private final IProcessingStage stage;

    DecisionVariable(final IWorkResource resource, final IResourceType resourceType, final IProcessingItem item, final String assignmentId,
            final int index, final IResourceGroup resourceGroup, final IProcessingStage stage)
    {
        this.resource = resource;
        this.resourceType = resourceType;
        this.item = item;
        this.assignmentId = assignmentId;
        this.index = index;
        this.resourceGroup = resourceGroup;
        this.stage = stage;
    }

    IWorkResource getResource()
    {
        return resource;
    }

    IResourceType getResourceType()
    {
        return resourceType;
    }

    IProcessingItem getProcessingItem()
    {
        return item;
    }

    String getAssignmentId()
    {
        return assignmentId;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    IResourceGroup getResourceGroup()
    {
        return resourceGroup;
    }

    IProcessingStage getProcessingStage()
    {
        return stage;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Two variables with the same index are equal even when every other field differs, so a
        // set keeps only one of them. The index must therefore be unique within a problem.
        return obj instanceof DecisionVariable && ((DecisionVariable) obj).index == index;
    }

    @Override
    public int hashCode()
    {
        // The index itself is the hash, which keeps hashing consistent with equals.
        return index;
    }

    @Override
    public String toString()
    {
        // Needs a non-null resource and resource type, since both ids are read.
        return "DecisionVariable [" + index + ": resource=" + resource.getId() + ", type=" + resourceType.getId() + ", assignment="
                + assignmentId + "]";
    }
}
