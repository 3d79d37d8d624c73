/*
 * Immutable absence value that checks its time span once, at construction, so every instance has
 * end at or after start.
 */
package com.atlassian.rm.teams.core.person.absence;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.google.common.base.Optional;

/**
 * An absence; it may not end before it starts.
 */
public class DefaultPersonAbsence implements PersonAbsence
{
    /**
     * PersonAbsencePersistence.add never reads this id, while fromTuple always sets it from the
     * row.
     */
    private final Optional<Long> id;
    private final Optional<String> title;
    private final long start;
    private final long end;

    public DefaultPersonAbsence(final Optional<Long> id, final Optional<String> title, final long start, final long end)
            throws DataValidationException
    {
        // Equal start and end pass, so a zero-length absence is allowed; start 100 with end 50
        // fails with "absence ends (50) before it starts (100)".
        if (end < start)
        {
            throw new DataValidationException(String.format("absence ends (%d) before it starts (%d)", end, start));
        }
        this.id = id;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    @Override
    public Optional<Long> getId()
    {
        return id;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    @Override
    public long getStart()
    {
        return start;
    }

    @Override
    public long getEnd()
    {
        return end;
    }
}
