/*
 * Builds, per resource type, a time-indexed step function of how much of an activity's work of
 * that type is still waiting to be done. For each activity schedule, the type's amount is added
 * from the release time through the end time. The work units assigned to that type in each used
 * work slot are then subtracted from the slot's start through the end. The public method does this
 * for every activity of a set and sums functions of the same type point by point with
 * BoundedDiscreteStepFunction.merge, whose bound is the larger of the two ends.
 */
package com.alnono.roadmap.common.scheduling.retrafo.stats.bottleneck;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IActivitySetSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IWorkAssignment;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
@Immutable
public class ActivitySetWaitingFunctionCalculator {

    /**
     * Returns one waiting function per resource type, built from every activity schedule in the
     * set. If two activities share a resource type, their functions are summed.
     */
    public Map<IResourceType, IBoundedDiscreteStepFunction> getWaitingFunctions(IActivitySetSchedule activitySetSchedule) {
        Map<IResourceType, IBoundedDiscreteStepFunction> waitingFunctions = Maps.newHashMap();

        Set<IActivitySchedule> activitySchedules = activitySetSchedule.getActivitySchedules();
        for (IActivitySchedule activitySchedule : activitySchedules) {
            Map<IResourceType, IBoundedDiscreteStepFunction> activityWaitingFunctions = getWaitingFunctions(activitySchedule);
            for (Map.Entry<IResourceType, IBoundedDiscreteStepFunction> entry : activityWaitingFunctions.entrySet()) {
                // A type seen for the first time stores the activity's own function. Later
                // activities of that type replace it with a new summed function, so earlier
                // functions are not changed in place.
                waitingFunctions.merge(entry.getKey(), entry.getValue(), BoundedDiscreteStepFunction::merge);
            }
        }

        return waitingFunctions;
    }


    private Map<IResourceType, IBoundedDiscreteStepFunction> getWaitingFunctions(IActivitySchedule activitySchedule) {
        Map<IResourceType, IBoundedDiscreteStepFunction> waitingMap = Maps.newHashMap();
        IActivity activity = activitySchedule.getActivity();
        Set<IResourceType> specifiedResourceTypes = activity.getResourceTypes();

        for (IResourceType resourceType : specifiedResourceTypes) {
            IBoundedDiscreteStepFunction waitingFunction = calculateWaitingWorkFunction(resourceType, activitySchedule);
            waitingMap.put(resourceType, waitingFunction);
        }
        return waitingMap;
    }

    private IBoundedDiscreteStepFunction calculateWaitingWorkFunction(IResourceType type,
                                                                      IActivitySchedule activitySchedule) {

        // The function covers times 0 to the schedule's end inclusive, so every range added below
        // is cut off at the end.
        int endTime = activitySchedule.getEnd();
        IBoundedDiscreteStepFunction waitingFunction = new BoundedDiscreteStepFunction(endTime);
        int releaseTime = activitySchedule.getReleaseTime();
        IActivity activity = activitySchedule.getActivity();
        // The amount is unboxed to a float, so the activity's amount map needs an entry for every
        // type returned by getResourceTypes.
        float amount = activity.getPositiveTypeAmounts().get(type);
        waitingFunction.addBetween(releaseTime, endTime, amount);

        // subtract the work units assigned in each used slot from that slot's start onwards
        Set<IWorkSlot> usedWorkSlots = activitySchedule.getUsedWorkSlots();
        for (IWorkSlot workSlot : usedWorkSlots) {
            // get all work assignments that are contained
            Set<IWorkAssignment> containedIntervals = getAssignmentsOfSlot(workSlot, type, activitySchedule.getWorkAssignments());
            // sum values and subtract afterwards
            float slotSum = 0;
            for (IWorkAssignment iWorkAssignment : containedIntervals) {
                slotSum += iWorkAssignment.getAssignedWorkUnits();
            }
            // Example: release 2, end 5, amount 10, and one slot starting at 3 with 4 assigned
            // units give [0, 0, 10, 6, 6, 6].
            waitingFunction.addBetween(workSlot.getStart(), endTime, -slotSum);
        }

        return waitingFunction;
    }

    private Set<IWorkAssignment> getAssignmentsOfSlot(IWorkSlot workSlot,
                                                      IResourceType type,
                                                      Set<IWorkAssignment> workAssignments) {
        Set<IWorkAssignment> assignments = Sets.newHashSet();
        for (IWorkAssignment workAssignment : workAssignments) {
            // Only assignments of this slot and this resource type count; the same activity's
            // assignments of other types go into their own functions.
            if (workAssignment.getWorkSlot().equals(workSlot) && type.equals(workAssignment.getResourceType())) {
                assignments.add(workAssignment);
            }
        }
        return assignments;
    }
}
