package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.google.common.base.Optional;

/**
 * A work slot of a resource group (a sprint, or a day for groups without sprints): the unit in
 * which resource capacity is counted.
 */
public interface IWorkSlot extends IIntegerInterval
{
    /**
     * Slots of different groups never compare equal.
     */
    String getGroupId();

    /**
     * The id of the sprint behind the slot, absent for slots that are only computed.
     */
    Optional<String> tryGetId();

    int getIndex();

    /**
     * True when the slot's capacity is restricted, for example because the sprint is running.
     */
    boolean isRestricted();
}
