/*
 * Turns the items planned on one work slot into the inputs of a linear program that maximizes work
 * without overbooking. create asks the shared problem for the slot's item problems, sorts them and
 * feeds each item to a Builder. The Builder drops items with no resource pool for the slot's
 * group. For each remaining item it creates decision variables, numbered in creation order, and
 * collects demand maps keyed by item, activity-set or stage-task id. After solving,
 * isCompleteSolution compares the summed LP values with the total demand of the kept items to
 * decide whether overbooking must be handled.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.solve;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.common.IFixedSlotsAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.IResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.RmIdentifiableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Problem that maximizes the work scheduled in a single work slot without overbooking.
 */
class MaximizeWorkProblem extends BaseProblem
{
    private static final Log LOGGER = Log.with(MaximizeWorkProblem.class);

    MaximizeWorkProblem(final Set<DecisionVariable> decisionVariables,
            final List<IProcessingItem> items,
            final List<IWorkResource> resources,
            final IWorkSlot workSlot,
            final Map<String, ? extends PositivePrimitivesMap<IResourceType>> demands)
    {
        // BaseProblem takes the slot before the resources, so the arguments are reordered here.
        super(decisionVariables, items, workSlot, resources,  demands);
    }

    @Override
    int getVariableCount()
    {
        // Each work decision variable is one LP column, so this count comes from the variable set.
        return allWorkDecisionVariables.size();
    }

    @Override
    Set<DecisionVariable> getLimitedVariablesForResource(final String resourceId)
    {
        // Sets.filter returns a live view that re-runs the predicate on each iteration. It matches
        // only by resource id, so the variables of every item, type and stage for that resource
        // are included.
        return Sets.filter(allWorkDecisionVariables, new Predicate<DecisionVariable>()
        {
            @Override
            public boolean apply(final DecisionVariable decisionVariable)
            {
                return resourceId.equals(decisionVariable.getResource().getId());
            }
        });
    }

    boolean isCompleteSolution(final float[] solution)
    {
        LOGGER.debug("check if solution complete: %s", Arrays.toString(solution));
        // Only items the builder kept are summed; items skipped for lack of a pool add nothing to
        // the expected total.
        float sum = 0;
        for (IProcessingItem item : items)
        {
            sum += item.getWorkDemand().getDemand();
        }
        // Uses an absolute tolerance: demands 5 and 3 give 8, so an LP total of 7.995 counts as
        // complete but 7.98 does not.
        if (Math.abs(sum - RmUtils.sum(solution)) < 0.01f)
        {
            LOGGER.debug("solution is complete");
            return true;
        }
        LOGGER.debug("solution is not complete");

        return false;
    }

    static MaximizeWorkProblem create(final IWorkSlot workSlot,
            final IFixedSlotsAssignmentProblem slotsAssignmentProblem)
    {
        LOGGER.debug("create max work problem for slot %s and problem: %s", workSlot, slotsAssignmentProblem);

        final Builder builder = new Builder(workSlot);
        // Sorting fixes the order items are added in, and that order sets the decision variable
        // indices, so sorting makes them repeatable.
        for (FixedSlotItemAssignmentProblem problem : RmSortableUtils.sort(slotsAssignmentProblem.getAssignmentProblemsForSlot(workSlot)))
        {
            builder.tryAddProcessingItem(problem.getItem());
        }

        return builder.build();
    }

    /**
     * Keys are unstructured item ids, activity-set ids and stage-task ids, each mapped to positive
     * amounts per resource type.
     */
    Map<String, ? extends PositivePrimitivesMap<IResourceType>> getDemands()
    {
        return demands;
    }


    static class Builder
    {
        private final IWorkSlot workSlot;

        /**
         * Collects the full restricted resource set of every kept item, including items of an
         * unknown kind, before sorting in build.
         */
        private Set<IWorkResource> allResources = Sets.newHashSet();
        private List<IProcessingItem> items = Lists.newArrayList();
        /**
         * A new variable's index is the size of this set when it is created, so indices follow
         * insertion order.
         */
        private Set<DecisionVariable> decisionVariables = Sets.newHashSet();
        private Map<String, MutablePositivePrimitivesMap<IResourceType>> demands = Maps.newHashMap();

        Builder(final IWorkSlot workSlot)
        {
            this.workSlot = workSlot;
        }

        Builder tryAddProcessingItem(final IProcessingItem item)
        {
            // The pool is looked up by the slot's group id. Without it the item contributes no
            // variables, no demand and no share of the completeness total.
            final Optional<IResourcePool> pool = RmIdentifiableUtils.tryFindElementWithId(workSlot.getGroupId(), item.getAssignmentRestriction().getResourcePools());
            if (!pool.isPresent())
            {
                LOGGER.warn("resource pool not available - ignoring item %s", item.getId());
                return this;
            }

            items.add(item);
            allResources.addAll(item.getAssignmentRestriction().getResources());


            if (item instanceof IActivitySet)
            {
                final IActivitySet activitySet = (IActivitySet) item;
                // Variables are added for all activities first; demands are then gathered per
                // activity.
                addStructuredDecisionVariables(activitySet, pool.get().getResourceGroup());

                for (IActivity activity : activitySet.getActivities())
                {
                    addStructuredDemands(activitySet, activity);
                }
            }
            else if (item instanceof IUnstructuredItem)
            {
                addUnstructuredDecisionVariables((IUnstructuredItem) item, pool.get().getResourceGroup());
                // Unstructured demand is stored with put under the item id instead of being
                // accumulated.
                demands.put(item.getId(), RmCollectionUtils.<IResourceType>newMutablePositiveMap(item.getWorkDemand().getPositiveTypeAmounts()));
            }
            else
            {
                LOGGER.warn("unknown implementation of processing item: %s", item.getId());
            }

            return this;
        }


        private void addStructuredDemands(final IActivitySet activitySet, final IActivity activity)
        {
            // Every activity adds to the same activity-set key, so the amounts add up: activity A
            // {dev:3} and activity B {dev:2, test:1} give {dev:5, test:1}.
            addDemand(activitySet.getId(), activity.getPositiveTypeAmounts());

            for (IStageTask stageTask : activity.getStageTasks())
            {
                // Each stage task gets its own key, separate from the activity-set total.
                addDemand(stageTask.getId(), stageTask.getPositiveTypeAmounts());
            }
        }

        private void addDemand(final String id, final PositivePrimitivesMap<IResourceType> positiveTypeAmounts)
        {
            // Empty maps are skipped, so an id with no positive amounts gets no demand entry at
            // all.
            if (!positiveTypeAmounts.isEmpty())
            {
                if (!demands.containsKey(id))
                {
                    demands.put(id, RmCollectionUtils.<IResourceType>newMutablePositiveMap(positiveTypeAmounts));
                }
                else
                {
                    demands.get(id).add(positiveTypeAmounts);
                }
            }
        }

        private void addStructuredDecisionVariables(final IActivitySet item, final IResourceGroup resourceGroup)
        {
            for (IActivity activity : item.getActivities())
            {
                for (IStageTask stageTask : activity.getStageTasks())
                {
                    for (IWorkResource resource : getSortedAvailableResources(stageTask.getAssignmentRestriction(), resourceGroup))
                    {
                        // A variable exists only for types the resource has and the stage task
                        // demands positively, so a resource with no matching type adds nothing.
                        for (IResourceType resourceType : RmSortableUtils.sort(Sets.intersection(resource.getResourceTypes(), stageTask.getPositiveTypeAmounts().keySet())))
                        {
                            final DecisionVariable decisionVariable = new DecisionVariable(resource, resourceType, item, stageTask.getId(),
                                    decisionVariables.size(), resourceGroup, activity.getProcessingStage());
                            decisionVariables.add(decisionVariable);
                            LOGGER.debug("add decision variable for stage task: %s", decisionVariable);
                        }
                    }
                }
                // Activity-level variables use the activity set's own restriction and target the
                // item id. They are created after that activity's stage-task variables, which
                // fixes the index order per activity.
                for (IWorkResource resource : getSortedAvailableResources(item.getAssignmentRestriction(), resourceGroup))
                {
                    for (IResourceType resourceType : RmSortableUtils.sort(Sets.intersection(resource.getResourceTypes(), activity.getPositiveTypeAmounts().keySet())))
                    {
                        final DecisionVariable decisionVariable = new DecisionVariable(
                                resource, resourceType, item, item.getId(), decisionVariables.size(), resourceGroup, activity.getProcessingStage());
                        decisionVariables.add(decisionVariable);
                        LOGGER.debug("add decision variable activity: %s", decisionVariable);
                    }
                }

            }
        }

        private void addUnstructuredDecisionVariables(final IUnstructuredItem item, final IResourceGroup resourceGroup)
        {
            // The order is resource, then stage, then type, all sorted, so indices are grouped by
            // resource.
            for (IWorkResource resource : getSortedAvailableResources(item.getAssignmentRestriction(), resourceGroup))
            {
                for (IProcessingStage stage : item.getSpecifiedStages())
                {
                    for (IResourceType resourceType : getSortedAvailableResourceTypes(item, stage, resource))
                    {
                        final DecisionVariable decisionVariable = new DecisionVariable(
                                resource, resourceType, item, item.getId(), decisionVariables.size(), resourceGroup, stage);
                        decisionVariables.add(decisionVariable);
                        LOGGER.debug("add decision variable: %s", decisionVariable);
                    }
                }
            }
        }

        private List<IResourceType> getSortedAvailableResourceTypes(final IProcessingItem item, final IProcessingStage stage, final IWorkResource resource)
        {
            // Optional.get throws when absent, so every specified stage of an unstructured item
            // must have a work package.
            final IProcessingStageWorkPackage stagePackage = item.getWorkPackageForStage(stage).get();
            return RmSortableUtils.sort(Sets.intersection(stagePackage.getResourceTypes(), resource.getResourceTypes()));
        }

        private static List<IWorkResource> getSortedAvailableResources(final AssignmentRestriction restriction, final IResourceGroup resourceGroup)
        {
            // Only resources that are both allowed by the restriction and in the slot's group can
            // get variables, unlike allResources, which ignores the group.
            return RmSortableUtils.sort(Sets.intersection(restriction.getResources(), resourceGroup.getResources()));
        }

        MaximizeWorkProblem build()
        {
            // Only the resource list is sorted here; items keep the sorted insertion order from
            // create.
            return new MaximizeWorkProblem(decisionVariables, items, RmSortableUtils.sort(allResources), workSlot, demands);
        }
    }
}
