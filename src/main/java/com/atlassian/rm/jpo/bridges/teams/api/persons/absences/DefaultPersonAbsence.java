/*
 * Immutable PersonAbsence: an optional title and a start and end in UTC milliseconds, stored
 * exactly as passed; the constructor does not compare start with end, so callers keep them in
 * order.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons.absences;

import com.google.common.base.Optional;

public class DefaultPersonAbsence implements PersonAbsence
{
    private final Optional<String> title;
    private final long start;
    private final long end;

    public DefaultPersonAbsence(final Optional<String> title, final long start, final long end)
    {
        this.title = title;
        this.start = start;
        this.end = end;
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
