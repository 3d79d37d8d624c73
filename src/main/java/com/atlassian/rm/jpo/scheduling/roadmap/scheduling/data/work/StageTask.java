/*
 * Represents a sub-task that works in one stage of its parent item. It pairs a stage work package
 * with an id, a priority and an assignment restriction. The stage, amounts and resource types are
 * all delegated to the work package, so the task always reports exactly that package's work.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.base.Preconditions;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IStageTask}; its work is one stage work package.
 */
@Immutable
public class StageTask implements IStageTask
{
    private final String id;
    private final int priority;
    private final IProcessingStageWorkPackage workPackage;
    private final AssignmentRestriction assignmentRestriction;

    public StageTask(final String id, final int priority, final IProcessingStageWorkPackage workPackage,
            final AssignmentRestriction assignmentRestriction)
    {
        // Id, work package and restriction must be non-null, while priority accepts any int,
        // negatives included.
        this.id = Preconditions.checkNotNull(id, "id must not be null");
        this.priority = priority;
        this.workPackage = Preconditions.checkNotNull(workPackage, "work package must not be null");
        this.assignmentRestriction = Preconditions.checkNotNull(assignmentRestriction, "assignment restriction must not be null");
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    @Override
    public AssignmentRestriction getAssignmentRestriction()
    {
        return assignmentRestriction;
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        // Taking the stage from the work package keeps the task's stage and its amounts from
        // disagreeing.
        return workPackage.getProcessingStage();
    }

    @Override
    public float getAmount()
    {
        return workPackage.getAmount();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        return workPackage.getPositiveTypeAmounts();
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return workPackage.getResourceTypes();
    }

    /**
     * Priority and assignment restriction are left out of this text. With no equals override, two
     * StageTask instances are only equal when they are the same object.
     */
    @Override
    public String toString()
    {
        return "StageTask [id=" + id + ", workPackage=" + workPackage + "]";
    }
}
