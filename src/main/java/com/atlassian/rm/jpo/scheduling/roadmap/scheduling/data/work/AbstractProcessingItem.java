/*
 * Shared base for processing items that keeps their common data and answers most of the
 * processing-item interface by forwarding. Work questions such as resource types, specified stages
 * and the work package for a stage go to the aggregated work package. Time-plan questions such as
 * stream id, fixed episode, strict assignment and possible episodes go to the held time-plan
 * restriction. Only the item type is left to subclasses, which are created through the
 * package-private constructor and may read id, title and the work package directly.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Technical base implementation for processing items.
 * 
 */
@Immutable
abstract class AbstractProcessingItem implements IProcessingItem
{

    protected final String id;
    private final int priority;
    private final AssignmentRestriction assignmentRestriction;
    protected final IAggregatedWorkPackage aggregatedWorkPackage;
    protected final String title;
    private final String sortKey;
    private final TimePlanRestriction temporalAssignmentRestriction;
    private final int releaseTime;

    AbstractProcessingItem(final String id, final String title, final int priority, final int releaseTime,
            final IAggregatedWorkPackage aggregatedWorkPackage, final AssignmentRestriction assignmentRestriction,
            final TimePlanRestriction temporalAssignmentRestriction, final String sortKey)
    {

        // Only id, work package and sort key are required. Title, assignment restriction and
        // time-plan restriction may be null here, and a null time-plan restriction makes the
        // forwarding getters below throw NullPointerException when called.
        Preconditions.checkNotNull(id, "id must not be null");
        Preconditions.checkNotNull(aggregatedWorkPackage, "aggregated work package must not be null");
        Preconditions.checkNotNull(sortKey, "sort key must not be null");

        this.id = id;
        this.priority = priority;
        this.releaseTime = releaseTime;
        this.aggregatedWorkPackage = aggregatedWorkPackage;
        this.assignmentRestriction = assignmentRestriction;
        this.title = title;
        this.sortKey = sortKey;
        this.temporalAssignmentRestriction = temporalAssignmentRestriction;
    }

    @Override
    public Optional<String> getTitle()
    {
        // A null title becomes an absent Optional rather than a null return.
        return Optional.fromNullable(title);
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
    public Set<IResourceType> getResourceTypes()
    {
        // Resource types are read from the work package on each call rather than stored on the
        // item.
        return aggregatedWorkPackage.getResourceTypes();
    }

    @Override
    public IAggregatedWorkPackage getWorkDemand()
    {
        return aggregatedWorkPackage;
    }

    @Override
    public AssignmentRestriction getAssignmentRestriction()
    {
        return assignmentRestriction;
    }

    @Override
    public String getSortKey()
    {
        return sortKey;
    }

    public TimePlanRestriction getTemporalRestriction()
    {
        return temporalAssignmentRestriction;
    }

    @Override
    public int getReleaseTime()
    {
        return releaseTime;
    }

    @Override
    public List<IProcessingStage> getSpecifiedStages()
    {
        return aggregatedWorkPackage.getSpecifiedStages();
    }

    @Override
    public Optional<IProcessingStageWorkPackage> getWorkPackageForStage(final IProcessingStage stage)
    {
        return aggregatedWorkPackage.getWorkPackageForStage(stage);
    }

    @Override
    public String getStreamId()
    {
        // Each time-plan answer comes from the held restriction rather than from the item's own
        // fields, so the item and its restriction always agree.
        return temporalAssignmentRestriction.getStreamId();
    }

    @Override
    public Optional<String> getFixedEpisodeId()
    {
        return temporalAssignmentRestriction.getFixedEpisodeId();
    }

    @Override
    public Optional<IEpisode> getFixedEpisode()
    {
        return temporalAssignmentRestriction.getFixedEpisode();
    }

    @Override
    public boolean isStrictlyAssigned()
    {
        return temporalAssignmentRestriction.isStrictlyAssigned();
    }

    @Override
    public List<IEpisode> getPossibleEpisodes()
    {
        return temporalAssignmentRestriction.getPossibleEpisodes();
    }

}
