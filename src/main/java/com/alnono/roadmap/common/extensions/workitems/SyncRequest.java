package com.alnono.roadmap.common.extensions.workitems;

import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.handlers.sync.workitems.WorkItemSyncConfiguration;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A work item to write to its linked issues: what to write, the plan's stages (with the share of each stage in an
 * estimate given for the whole item, in percent, by stage id), its unit and working hours a day, the plan's
 * calculated schedule (or null), and the issues the item's dependencies link it to.
 */
public interface SyncRequest
{
    WorkItemSyncConfiguration getConfig();

    IWorkItem getWorkItem();

    String getPlanningUnit();

    /**
     * Boxed, so it may be null.
     */
    Double getHoursPerDay();

    List<IStage> getStages();

    /**
     * Percent by stage id. With 60 for one stage, an item estimated at 10 days gives that stage 6
     * days.
     */
    Map<String, Double> getStagePercentages();

    /**
     * Null when the plan has no calculated schedule.
     */
    RestSchedulingSolution getSolution();

    Set<String> getInwardDependencyIssueKeys();

    Set<String> getOutwardDependencyIssueKeys();
}
