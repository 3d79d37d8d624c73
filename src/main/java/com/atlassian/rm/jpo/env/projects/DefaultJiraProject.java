/*
 * Holds a project's id, key, name and avatar URL. It has no equals or hashCode, so two instances
 * are equal only if they are the same object.
 */
package com.atlassian.rm.jpo.env.projects;

class DefaultJiraProject implements JiraProject
{
    private final long id;
    private final String key;
    private final String name;
    private final String avatarUrl;

    DefaultJiraProject(final long id, final String key, final String name, final String avatarUrl)
    {
        this.id = id;
        this.key = key;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getAvatarUrl()
    {
        return avatarUrl;
    }
}
