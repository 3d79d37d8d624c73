package com.atlassian.rm.teams.core.team;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * Which teams a deep query reads: those of the ids (all, when absent), at most maxResults of them (any number, when
 * absent).
 */
public interface DeepTeamFilter
{
    Optional<Set<Long>> getIds();

    /**
     * DefaultDeepTeamFilterBuilder always leaves this absent.
     */
    Optional<Integer> getMaxResults();
}
