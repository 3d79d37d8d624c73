/*
 * Immutable value object for one board's ID, name, type and whether it estimates with story
 * points. Every field is final and set once in the package-private constructor, which
 * JiraAgileBoardService calls when it converts bridge boards.
 */
package com.atlassian.rm.jpo.env.boards;

class JiraAgileBoard implements AgileBoard
{
    private final long id;
    private final String name;
    private final Type type;
    private final boolean isUsingStoryPoints;

    JiraAgileBoard(final long id, final String name, final Type type, final boolean isUsingStoryPoints)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        this.isUsingStoryPoints = isUsingStoryPoints;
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

    @Override
    public Type getType()
    {
        return type;
    }

    @Override
    public boolean isUsingStoryPoints()
    {
        return isUsingStoryPoints;
    }
}
