/*
 * Immutable Skill holding an id, a title and a shareable flag, all set once in the constructor;
 * the title is stored as passed and is not checked for null.
 */
package com.atlassian.rm.jpo.bridges.teams.api.skills;

public class DefaultSkill implements Skill
{
    private final long id;
    private final String title;
    private final boolean shareable;

    public DefaultSkill(final long id, final String title, final boolean shareable)
    {
        this.id = id;
        this.title = title;
        this.shareable = shareable;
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
    public boolean isShareable()
    {
        return shareable;
    }
}
