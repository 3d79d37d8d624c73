package com.atlassian.rm.jpo.env.persons.absences;

import com.google.common.base.Optional;

/**
 * A time a person is away, from start to end in UTC milliseconds.
 */
public interface PersonAbsence
{
    Optional<String> getTitle();

    /**
     * A plain long, so both bounds are always present, unlike the optional title.
     */
    long getStart();

    long getEnd();
}
