/*
 * Pairs a period assignment problem, which works only on integer indices, with the lists that give
 * those indices meaning. Activity a, resource r and skill s of the problem are the entries at
 * positions a, r and s of the activity, resource and skill lists. The transformer builds this
 * object and the retransformer uses its lookups to turn solved work back into domain objects. All
 * lists are copied into immutable lists, so the index mapping cannot change after construction.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * A period assignment problem together with what its indices stand for: the activities (an item's
 * work or a sub-task in one stage), the resources and the skills.
 */
@Immutable
public class PeriodAssignmentProblemTransformationResult
{
    private final PeriodAssignmentProblem problem;
    private final IWorkSlot workSlot;
    /**
     * Null when no item of the slot had a pool for the slot's group; in that case the resource
     * list is empty.
     */
    private final IResourceGroup group;
    private final List<IProcessingItem> items;
    private final List<PeriodActivity> activities;
    private final List<IWorkResource> resources;
    private final List<IResourceType> skills;

    PeriodAssignmentProblemTransformationResult(final PeriodAssignmentProblem problem, final IWorkSlot workSlot, @Nullable final IResourceGroup group,
            final List<IProcessingItem> items, final List<PeriodActivity> activities, final List<IWorkResource> resources,
            final List<IResourceType> skills)
    {
        this.problem = problem;
        this.workSlot = workSlot;
        this.group = group;
        // Holds only the items the transformer kept, those with a pool for the slot's group, in
        // sorted order.
        this.items = ImmutableList.copyOf(items);
        this.activities = ImmutableList.copyOf(activities);
        this.resources = ImmutableList.copyOf(resources);
        this.skills = ImmutableList.copyOf(skills);
    }

    public PeriodAssignmentProblem getProblem()
    {
        return problem;
    }

    IWorkSlot getWorkSlot()
    {
        return workSlot;
    }

    IResourceGroup getGroup()
    {
        return group;
    }

    List<IProcessingItem> getItems()
    {
        return items;
    }

    PeriodActivity getActivity(final int activity)
    {
        return activities.get(activity);
    }

    IWorkResource getResource(final int resource)
    {
        return resources.get(resource);
    }

    /**
     * Searches the list by equality in linear time and gives -1 for a resource that is not in the
     * list.
     */
    int getResourceIndex(final IWorkResource resource)
    {
        return resources.indexOf(resource);
    }

    IResourceType getSkill(final int skill)
    {
        return skills.get(skill);
    }

    /**
     * Equals the number of skill columns the transformer gave the problem. The retransformer uses
     * it to bound its skill loop.
     */
    int getSkillCount()
    {
        return skills.size();
    }

    /**
     * One demand of an item: its own work or a sub-task's, in one stage.
     */
    @Immutable
    static class PeriodActivity
    {
        final IProcessingItem item;
        /**
         * The item's own id for its own work, or a sub-task id for a sub-task's work. It becomes
         * the item id of the resulting assignment.
         */
        final String assignmentId;
        final IProcessingStage stage;

        PeriodActivity(final IProcessingItem item, final String assignmentId, final IProcessingStage stage)
        {
            this.item = item;
            this.assignmentId = assignmentId;
            this.stage = stage;
        }
    }
}
