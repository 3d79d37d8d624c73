// Stand-in for the agile add-on's API: sprint orders.
package com.atlassian.greenhopper.service.sprint;

import java.util.Comparator;

public final class SprintComparators
{
    /**
     * Closed sprints, then active, then future ones; within a state by sequence, then id.
     */
    public static final Comparator<Sprint> SPRINT_NATURAL_COMPARATOR = Comparator
            .comparing((Sprint sprint) -> stateOrder(sprint.getState()))
            .thenComparing(Sprint::getSequence, Comparator.nullsLast(Comparator.<Long>naturalOrder()))
            .thenComparing(Sprint::getId, Comparator.nullsLast(Comparator.<Long>naturalOrder()));

    /**
     * By start date, sprints without one last; then by id.
     */
    public static final Comparator<Sprint> SPRINT_BYDATE_COMPARATOR = Comparator
            .comparing(Sprint::getStartDate, Comparator.nullsLast(Comparator.naturalOrder()))
            .thenComparing(Sprint::getId, Comparator.nullsLast(Comparator.<Long>naturalOrder()));

    private SprintComparators()
    {
    }

    private static int stateOrder(final Sprint.State state)
    {
        return state == Sprint.State.CLOSED ? 0 : state == Sprint.State.ACTIVE ? 1 : 2;
    }
}
