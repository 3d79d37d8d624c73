package com.atlassian.rm.teams.api.skill;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * Which skills a search finds: not those excluded, with the text in the title, shared or not; absent values do not
 * limit it.
 */
public interface SkillFilter
{
    Optional<Set<Long>> getExcludedIds();

    Optional<String> getQuery();

    Optional<Boolean> getShared();

    /**
     * When absent, there is no cap on how many skills a search returns.
     */
    Optional<Integer> getMaxResults();
}
