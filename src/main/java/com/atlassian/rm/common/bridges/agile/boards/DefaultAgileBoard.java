/*
 * Keeps one board's id, title, filter id and type in final fields set by the constructor; every
 * getter returns the stored value unchanged.
 */
package com.atlassian.rm.common.bridges.agile.boards;

/**
 * Immutable board value.
 */
public class DefaultAgileBoard implements AgileBoard
{
    private final long id;
    private final String title;
    /**
     * A boxed Long, so a board can be built without a saved filter by passing null, unlike the
     * primitive id.
     */
    private final Long filterId;
    private final Type type;

    public DefaultAgileBoard(final long id, final String title, final Long filterId, final Type type)
    {
        this.id = id;
        this.title = title;
        this.filterId = filterId;
        this.type = type;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Long getFilterId()
    {
        return filterId;
    }

    @Override
    public Type getType()
    {
        return type;
    }
}
