/*
 * Reports which ids a rank call ranked and which failed, as two immutable lists in the order
 * given. EMPTY and the one-list constructor cover the common cases.
 */
package com.atlassian.rm.jpo.env.rank;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

/**
 * The ids a rank operation ranked and those it failed on.
 */
public class EnvironmentRankResponse
{
    public static final EnvironmentRankResponse EMPTY = new EnvironmentRankResponse(ImmutableList.<Long>of());

    private final List<Long> rankedIds;
    private final List<Long> failedIds;

    public EnvironmentRankResponse(final Collection<Long> rankedIds)
    {
        this(rankedIds, ImmutableList.<Long>of());
    }

    public EnvironmentRankResponse(final Collection<Long> rankedIds, final Collection<Long> failedIds)
    {
        // copyOf takes a snapshot, so later changes to the caller's collections do not show here;
        // a null element throws NullPointerException.
        this.rankedIds = ImmutableList.copyOf(rankedIds);
        this.failedIds = ImmutableList.copyOf(failedIds);
    }

    public List<Long> getRankedIds()
    {
        return rankedIds;
    }

    public List<Long> getFailedIds()
    {
        return failedIds;
    }

    @Override
    public String toString()
    {
        // Gives, for example, EnvironmentRankResponse{rankedIds=[3], failedIds=[]}.
        return Objects.toStringHelper(this).add("rankedIds", rankedIds).add("failedIds", failedIds).toString();
    }
}
