/*
 * Builds the period assignment problem for one committed work slot. The items committed to the
 * slot are visited in sorted order. Each item with a resource pool for the slot's group adds one
 * activity per piece of demand, recording its resource-type amounts and allowed resources in
 * parallel lists. The group's resources and the demanded resource types are then sorted into fixed
 * index orders, and the demand, allowed-resource, availability and skill arrays are filled over
 * those indices. The result keeps the lists so the indices can be mapped back after solving.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.PeriodAssignmentProblemTransformationResult.PeriodActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.DefaultPeriodAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve.FixedSlotItemAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * Turns the items committed to one work slot into a period assignment problem: an activity for
 * each item's own work and each sub-task per stage, the resources of the slot's group, and the
 * resource types demanded as skills.
 */
public class PeriodAssignmentProblemTransformer
{
    public PeriodAssignmentProblemTransformationResult transform(final IWorkSlot workSlot, final IFixedSlotsAssignmentProblem slotsProblem)
    {
        final List<IProcessingItem> items = Lists.newArrayList();
        final List<PeriodActivity> activities = Lists.newArrayList();
        final List<PositivePrimitivesMap<IResourceType>> demands = Lists.newArrayList();
        final List<Set<IWorkResource>> allowed = Lists.newArrayList();
        // Set from the pool of each kept item, with the last one winning. It stays null if no item
        // is kept, which leaves the problem with no resources.
        IResourceGroup group = null;
        // Sorting makes activity indices independent of the iteration order of the input set.
        for (final FixedSlotItemAssignmentProblem itemProblem : RmSortableUtils.sort(slotsProblem.getAssignmentProblemsForSlot(workSlot)))
        {
            final IProcessingItem item = itemProblem.getItem();
            final AssignmentRestriction restriction = item.getAssignmentRestriction();
            // Pools are matched by id against the slot's group id. An item with no pool for that
            // group is skipped and left out of the items list.
            final Optional<IResourcePool> pool = RmIdentifiableUtils.tryFindElementWithId(workSlot.getGroupId(), restriction.getResourcePools());
            if (!pool.isPresent())
            {
                continue;
            }
            group = pool.get().getResourceGroup();
            items.add(item);
            // Items made of activities split their demand by activity and stage task. Other items
            // add one activity for each specified stage's work package.
            if (item instanceof IActivitySet)
            {
                for (final IActivity activity : ((IActivitySet) item).getActivities())
                {
                    // Own work with no positive amounts adds no activity, but the activity's stage
                    // tasks are still visited.
                    if (!activity.getPositiveTypeAmounts().isEmpty())
                    {
                        add(new PeriodActivity(item, item.getId(), activity.getProcessingStage()), activity.getPositiveTypeAmounts(),
                                restriction.getResources(), activities, demands, allowed);
                    }
                    for (final IStageTask stageTask : activity.getStageTasks())
                    {
                        // A restriction that the item sets for this stage task takes precedence;
                        // otherwise the stage task's own restriction applies.
                        final AssignmentRestriction stageTaskRestriction =
                                restriction.getStageTaskResourceRestriction(stageTask.getId()).or(stageTask.getAssignmentRestriction());
                        // Stage tasks are added whatever their amounts, so a stage task with no
                        // positive amounts gives a row of zero demand.
                        add(new PeriodActivity(item, stageTask.getId(), activity.getProcessingStage()), stageTask.getPositiveTypeAmounts(),
                                stageTaskRestriction.getResources(), activities, demands, allowed);
                    }
                }
            }
            else
            {
                for (final IProcessingStage stage : item.getSpecifiedStages())
                {
                    // Calls get() on the work package, so each specified stage must have a work
                    // package.
                    add(new PeriodActivity(item, item.getId(), stage), item.getWorkPackageForStage(stage).get().getPositiveTypeAmounts(),
                            restriction.getResources(), activities, demands, allowed);
                }
            }
        }

        // Resources come from the last group seen, and sorting fixes their indices.
        final List<IWorkResource> resources = group == null ? Lists.<IWorkResource>newArrayList() : RmSortableUtils.sort(group.getResources());
        // Only resource types that some activity demands become skills; a resource's other types
        // play no part.
        final Set<IResourceType> skillSet = Sets.newHashSet();
        for (final PositivePrimitivesMap<IResourceType> demand : demands)
        {
            skillSet.addAll(demand.keySet());
        }
        final List<IResourceType> skills = RmSortableUtils.sort(skillSet);

        final float[][] demandArray = new float[activities.size()][skills.size()];
        final List<Set<Integer>> allowedResources = Lists.newArrayList();
        for (int a = 0; a < activities.size(); a++)
        {
            for (int s = 0; s < skills.size(); s++)
            {
                // A type missing from the demand gives zero. For example, with skills [A, B] and
                // demand {B: 3}, the row is [0, 3].
                demandArray[a][s] = demands.get(a).containsKey(skills.get(s)) ? demands.get(a).get(skills.get(s)) : 0f;
            }
            final Set<Integer> allowedIndices = Sets.newHashSet();
            for (int r = 0; r < resources.size(); r++)
            {
                // Allowed resources outside the slot's group have no index, so they drop out.
                if (allowed.get(a).contains(resources.get(r)))
                {
                    allowedIndices.add(r);
                }
            }
            allowedResources.add(allowedIndices);
        }
        final float[] availabilities = new float[resources.size()];
        final boolean[][] skillArray = new boolean[resources.size()][skills.size()];
        for (int r = 0; r < resources.size(); r++)
        {
            final IWorkResource resource = resources.get(r);
            // A restricted slot uses the resource's restricted availability; any other slot uses
            // the work still unassigned in the slot. Negative values are clamped to 0, so a
            // resource that is already overbooked offers no capacity.
            availabilities[r] = Math.max(0f, workSlot.isRestricted() ? resource.getRestrictedAvailability(workSlot.getIndex())
                    : resource.getUnassignedWorkInWorkSlot(workSlot.getIndex()));
            for (int s = 0; s < skills.size(); s++)
            {
                skillArray[r][s] = resource.getResourceTypes().contains(skills.get(s));
            }
        }
        return new PeriodAssignmentProblemTransformationResult(
                new DefaultPeriodAssignmentProblem(demandArray, availabilities, skillArray, allowedResources), workSlot, group, items,
                activities, resources, skills);
    }

    /**
     * Appends to the three lists together, so index a refers to the same activity in activities,
     * demands and allowed sets.
     */
    private static void add(final PeriodActivity activity, final PositivePrimitivesMap<IResourceType> demand, final Set<IWorkResource> allowed,
            final List<PeriodActivity> activities, final List<PositivePrimitivesMap<IResourceType>> demands, final List<Set<IWorkResource>> allowedList)
    {
        activities.add(activity);
        demands.add(demand);
        allowedList.add(allowed);
    }
}
