package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

/**
 * A sub-task of a structured item: work in one stage of its parent with its own assignment
 * restriction.
 */
public interface IStageTask extends IProcessingStageWorkPackage, IIdentifiable
{
    /**
     * A lower value is worked first among the sub-tasks of one stage.
     */
    int getPriority();

    /**
     * Applies to this sub-task alone, apart from the parent item's restriction.
     */
    AssignmentRestriction getAssignmentRestriction();
}
