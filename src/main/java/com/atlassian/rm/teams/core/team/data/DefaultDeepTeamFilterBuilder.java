/*
 * Builds DeepTeamFilter values. Only the id set can be chosen, and the built filter never limits
 * the number of results.
 */
package com.atlassian.rm.teams.core.team.data;

import com.atlassian.rm.teams.core.team.DeepTeamFilter;
import com.google.common.base.Optional;

import java.util.Set;

public final class DefaultDeepTeamFilterBuilder
{
    private Optional<Set<Long>> ids = Optional.absent();

    private DefaultDeepTeamFilterBuilder()
    {
    }

    public static DefaultDeepTeamFilterBuilder builder()
    {
        return new DefaultDeepTeamFilterBuilder();
    }

    /**
     * Returns this for chaining. Optional.absent() means no id restriction, which is also the
     * starting value.
     */
    public DefaultDeepTeamFilterBuilder setIds(final Optional<Set<Long>> ids)
    {
        this.ids = ids;
        return this;
    }

    public DeepTeamFilter build()
    {
        // The ids are captured at build time, so a later setIds on the same builder leaves filters
        // already built unchanged.
        final Optional<Set<Long>> builtIds = ids;
        return new DeepTeamFilter()
        {
            @Override
            public Optional<Set<Long>> getIds()
            {
                return builtIds;
            }

            @Override
            public Optional<Integer> getMaxResults()
            {
                return Optional.absent();
            }
        };
    }
}
