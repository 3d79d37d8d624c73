package com.atlassian.rm.jpo.env.sprints;

import com.google.common.base.Optional;

import org.joda.time.DateTime;

/**
 * A sprint of the agile add-on; dates in UTC.
 */
public interface AgileSprint
{
    /**
     * These are the states that findSprints and findSprintsWithoutPermissionCheck filter by.
     */
    enum State
    {
        FUTURE,
        ACTIVE,
        CLOSED
    }

    long getId();

    String getTitle();

    Optional<Long> getAgileBoardId();

    State getState();

    Optional<Long> getSequence();

    Optional<DateTime> getStartDateTime();

    Optional<DateTime> getEndDateTime();

    /**
     * Completion time, kept apart from the planned end.
     */
    Optional<DateTime> getCompleteDateTime();

    /**
     * True when both sprints have start and end and they share more than one day.
     */
    boolean isOverlappingMoreThanOneDay(AgileSprint otherSprint);
}
