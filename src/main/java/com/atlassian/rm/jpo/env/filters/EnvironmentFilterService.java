package com.atlassian.rm.jpo.env.filters;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Finds the environment's saved issue filters.
 */
public interface EnvironmentFilterService
{
    /**
     * Filters whose name matches the query, else all by name; at most one page.
     */
    List<JiraFilter> findFilters(Optional<String> query);

    /**
     * Absent when no filter is found for the id.
     */
    Optional<JiraFilter> getFilter(long id);

    /**
     * The same lookup by id, but with no permission check.
     */
    Optional<JiraFilter> getFilterWithoutPermissionCheck(long id);
}
