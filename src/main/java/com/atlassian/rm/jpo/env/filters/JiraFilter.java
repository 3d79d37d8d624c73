package com.atlassian.rm.jpo.env.filters;

/**
 * A saved issue filter.
 */
public interface JiraFilter
{
    /**
     * The id by which EnvironmentFilterService.getFilter finds this filter.
     */
    long getId();

    String getName();
}
