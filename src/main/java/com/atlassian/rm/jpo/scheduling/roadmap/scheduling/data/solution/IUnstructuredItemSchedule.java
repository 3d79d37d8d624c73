package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;

import java.util.Map;
import java.util.Set;

/**
 * The schedule of (a part of) an unstructured item, possibly spread over several teams.
 */
public interface IUnstructuredItemSchedule extends IItemSchedule
{
    /**
     * Only groups with at least one work assignment are included.
     */
    Set<IResourceGroup> getInvolvedResourceGroups();

    /**
     * The assignments of one group in this schedule.
     */
    ISingleResourceGroupAssignment getWorkAssignmentsForGroup(IResourceGroup group);

    Map<IResourceGroup, ISingleResourceGroupAssignment> getGroupAssignments();

    /**
     * Groups the used work slots by the stage of their assignments.
     */
    Map<IProcessingStage, Set<IWorkSlot>> getStageToWorkSlotsMap();

    /**
     * The work this schedule places.
     */
    IAggregatedWorkPackage getAggregatedWorkPackage();

    /**
     * False when work of the item remains after this schedule.
     */
    boolean isItemCompleted();
}
