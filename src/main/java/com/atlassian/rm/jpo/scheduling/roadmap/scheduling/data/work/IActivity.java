package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;

import java.util.List;

/**
 * The work of a structured item in one processing stage. Its own amounts (those of the work
 * package) exclude the work of its sub-tasks; the overall demand includes them.
 */
public interface IActivity extends IProcessingStageWorkPackage, IIdentifiable
{
    List<IStageTask> getStageTasks();

    /**
     * Own amounts plus those of every stage task, per type.
     */
    PositivePrimitivesMap<IResourceType> getOverallDemand();
}
