/*
 * Represents one processing stage of an item: its own amounts per resource type, its stage tasks
 * and a combined demand computed once at construction from both. getAmount and getResourceTypes
 * look only at the own amounts, while getOverallDemand also counts the stage tasks.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IActivity}; its id is the item id and the stage id joined by a colon.
 */
@Immutable
class Activity implements IActivity
{
    private final String id;
    private final IProcessingStage stage;
    private final PositivePrimitivesMap<IResourceType> ownAmounts;
    private final List<IStageTask> stageTasks;
    private final PositivePrimitivesMap<IResourceType> overallDemand;

    Activity(final String itemId, final IProcessingStage stage, final PositivePrimitivesMap<IResourceType> ownAmounts,
            final List<IStageTask> stageTasks)
    {
        // Example: item I1 and stage dev give the id I1:dev.
        this.id = itemId + ":" + stage.getId();
        this.stage = stage;
        this.ownAmounts = ownAmounts;
        // Collections.unmodifiableList is a view of the caller's list, so that list must not
        // change afterwards: getStageTasks would show the change but overallDemand, computed
        // below, would not.
        this.stageTasks = Collections.unmodifiableList(stageTasks);
        // Combines the own amounts with every stage task's amounts once here, so getOverallDemand
        // is a plain read.
        final MutablePositivePrimitivesMap<IResourceType> overall = RmCollectionUtils.newMutablePositiveMap(ownAmounts);
        for (final IStageTask stageTask : stageTasks)
        {
            overall.add(stageTask.getPositiveTypeAmounts());
        }
        this.overallDemand = overall;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    @Override
    public float getAmount()
    {
        return ownAmounts.getValueSum();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        return ownAmounts;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return ownAmounts.keySet();
    }

    @Override
    public List<IStageTask> getStageTasks()
    {
        return stageTasks;
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getOverallDemand()
    {
        return overallDemand;
    }

    @Override
    public String toString()
    {
        return "Activity [id=" + id + ", own=" + ownAmounts + ", stageTasks=" + stageTasks + "]";
    }
}
