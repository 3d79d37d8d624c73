package com.atlassian.rm.common.bridges.agile.sprints;

import com.google.common.base.Optional;

import org.joda.time.DateTime;

/**
 * Read-only view of a sprint; board id and sequence may be absent.
 */
public interface AgileSprint
{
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
    /**
     * Absent when no sequence was supplied.
     */
    Optional<Long> getSequence();

    /**
     * @return DateTime in UTC format or <tt>Optional.absent()</tt> if start date is missing (not defined)
     */
    Optional<DateTime> getStartDateTime();

    /**
     * @return DateTime in UTC format or <tt>Optional.absent()</tt> if end date is missing (not defined)
     */
    Optional<DateTime> getEndDateTime();

    /**
     * @return DateTime in UTC format or <tt>Optional.absent()</tt> if complete date is missing (not defined)
     */
    Optional<DateTime> getCompleteDateTime();
}
