/*
 * Builds a structured backlog item from an item's optional own work and its sub-tasks.
 * createInstance files the sub-tasks under their processing stage in a map ordered by
 * ProcessingStageComparator, and first seeds it with every stage the own work specifies. Each map
 * entry then becomes one Activity that combines the stage's own amounts with that stage's
 * sub-tasks. The non-empty stage demands of these activities are gathered into an aggregated work
 * package, which becomes the overall demand held by AbstractProcessingItem. The built object only
 * exposes its type and the activity list.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStageComparator;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IActivitySet}. Its work demand is the overall demand of its activities, so it
 * includes the work of the sub-tasks.
 */
@Immutable
public class ActivitySet extends AbstractProcessingItem implements IActivitySet
{
    /**
     * One activity per stage key of the map built in createInstance, in that map's stage order.
     */
    private final List<IActivity> activities;

    private ActivitySet(final String id, @Nullable final String title, final int priority, final int releaseTime,
            final IAggregatedWorkPackage overallDemand, final AssignmentRestriction assignmentRestriction,
            final TimePlanRestriction temporalRestriction, final String sortKey, final List<IActivity> activities)
    {
        super(id, title, priority, releaseTime, overallDemand, assignmentRestriction, temporalRestriction, sortKey);
        // Callers cannot add or remove activities through the getter; the list is wrapped, not
        // copied, and createInstance keeps no other use of it.
        this.activities = Collections.unmodifiableList(activities);
    }

    @Override
    public ProcessingItemType getProcessingItemType()
    {
        return ProcessingItemType.ActivitySet;
    }

    @Override
    public List<IActivity> getActivities()
    {
        return activities;
    }

    @Override
    public String toString()
    {
        return "ActivitySet [id=" + id + ", activities=" + activities + "]";
    }

    /**
     * Builds one activity per stage that has own work or sub-tasks, in stage order. The item must
     * have own work or at least one sub-task.
     */
    public static IActivitySet createInstance(final String id, @Nullable final String title, final int priority,
            final Optional<IAggregatedWorkPackage> ownWork, final AssignmentRestriction assignmentRestriction,
            final TimePlanRestriction temporalRestriction, final String sortKey, final int releaseTime,
            final List<IStageTask> stageTasks)
    {
        // The tree map makes the loop below visit stages in comparator order, and stages the
        // comparator finds equal share one entry and so one activity.
        final SortedMap<IProcessingStage, List<IStageTask>> stageTasksByStage = Maps.newTreeMap(new ProcessingStageComparator());
        if (ownWork.isPresent())
        {
            for (final IProcessingStage stage : ownWork.get().getSpecifiedStages())
            {
                // Empty lists ensure a stage that has own work but no sub-task still gets an
                // activity.
                stageTasksByStage.put(stage, Lists.<IStageTask>newArrayList());
            }
        }
        for (final IStageTask stageTask : stageTasks)
        {
            // A stage reached only through sub-tasks gets its entry here; sub-tasks keep their
            // input order within a stage.
            RmUtils.addToKeyedLists(stageTasksByStage, stageTask.getProcessingStage(), stageTask);
        }

        final List<IActivity> activities = Lists.newArrayList();
        final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> overallDemands = Maps.newLinkedHashMap();
        for (final Map.Entry<IProcessingStage, List<IStageTask>> entry : stageTasksByStage.entrySet())
        {
            final IProcessingStage stage = entry.getKey();
            // A stage with sub-tasks but no own work gets an empty own-amount map, so its
            // activity's demand is the sub-tasks' work alone.
            final PositivePrimitivesMap<IResourceType> ownAmounts = getOwnAmounts(ownWork, stage);
            final IActivity activity = new Activity(id, stage, ownAmounts, entry.getValue());
            activities.add(activity);
            // The activity is kept even when this is absent, but such a stage adds nothing to the
            // overall demand.
            final Optional<IProcessingStageWorkPackage> stageDemand =
                    ProcessingStageWorkPackage.tryCreateFromDemandMap(stage, activity.getOverallDemand());
            if (stageDemand.isPresent())
            {
                overallDemands.put(stage, stageDemand.get());
            }
        }
        // The linked map keeps stage order, so the aggregated package lists stages as the
        // activities do. Example: own work only in stage A, and one sub-task in stage B, gives
        // activities [A, B] and an overall demand over A then B.
        final Optional<IAggregatedWorkPackage> overallDemand = AggregatedWorkPackage.tryCreateInstance(overallDemands);
        // With no own work and no sub-task demand, nothing is collected and checkArgument throws
        // IllegalArgumentException naming the item id.
        Preconditions.checkArgument(overallDemand.isPresent(), "item %s has neither own work nor sub-task work", id);
        return new ActivitySet(id, title, priority, releaseTime, overallDemand.get(), assignmentRestriction,
                temporalRestriction, sortKey, activities);
    }

    /**
     * Returns the own work's positive type amounts for the stage when that stage is specified,
     * otherwise a new empty mutable map.
     */
    private static PositivePrimitivesMap<IResourceType> getOwnAmounts(final Optional<IAggregatedWorkPackage> ownWork,
            final IProcessingStage stage)
    {
        if (ownWork.isPresent() && ownWork.get().getWorkPackageForStage(stage).isPresent())
        {
            return ownWork.get().getWorkPackageForStage(stage).get().getPositiveTypeAmounts();
        }
        return RmCollectionUtils.newMutablePositiveMap();
    }
}
