package com.alnono.roadmap.common.data.entities.workitems;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A work item as the scheduling takes it: its parent, its rank in the backlog (lower first), the team and resources
 * it is assigned to, its estimates in the plan's unit (as a whole, and by stage id) and the items it depends on.
 */
public class SchedulingWorkItem
{
    private final String id;
    private final String title;
    /**
     * Null for a top-level item.
     */
    private final String parentId;
    /**
     * Lower comes first in the backlog: an item of rank 3 is before one of rank 7.
     */
    private final int rank;
    /**
     * Null when the item is assigned to no team.
     */
    private final String teamId;
    private final Set<String> resourceIds;
    /**
     * The whole-item estimate. It may be null even when stageEstimates has values.
     */
    private final Double estimate;
    /**
     * Keyed by IStage id, with values in the plan's planning unit.
     */
    private final Map<String, Double> stageEstimates;
    /**
     * Ids of the items this one depends on. Nothing here checks for cycles or unknown ids.
     */
    private final Set<String> prerequisiteIds;

    public SchedulingWorkItem(final String id, final String title, @Nullable final String parentId, final int rank, @Nullable final String teamId,
            final Set<String> resourceIds, @Nullable final Double estimate, final Map<String, Double> stageEstimates, final Set<String> prerequisiteIds)
    {
        this.id = id;
        this.title = title;
        this.parentId = parentId;
        this.rank = rank;
        this.teamId = teamId;
        this.resourceIds = resourceIds;
        this.estimate = estimate;
        this.stageEstimates = stageEstimates;
        this.prerequisiteIds = prerequisiteIds;
    }

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    @Nullable
    public String getParentId()
    {
        return parentId;
    }

    public int getRank()
    {
        return rank;
    }

    @Nullable
    public String getTeamId()
    {
        return teamId;
    }

    public Set<String> getResourceIds()
    {
        return resourceIds;
    }

    @Nullable
    public Double getEstimate()
    {
        return estimate;
    }

    public Map<String, Double> getStageEstimates()
    {
        return stageEstimates;
    }

    public Set<String> getPrerequisiteIds()
    {
        return prerequisiteIds;
    }
}
