package com.atlassian.rm.teams.api.person.absence;

import com.google.common.base.Optional;

/**
 * A time a person is away, from start to end (UTC milliseconds); its id once it is stored.
 */
public interface PersonAbsence
{
    /**
     * Absent on an absence that is not yet stored.
     */
    Optional<Long> getId();

    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
