/*
 * Immutable value for a saved filter, holding the id and name passed to its package-private
 * constructor, so only this package creates one.
 */
package com.atlassian.rm.jpo.env.filters;

class DefaultJiraFilter implements JiraFilter
{
    private final long id;
    private final String name;

    DefaultJiraFilter(final long id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
