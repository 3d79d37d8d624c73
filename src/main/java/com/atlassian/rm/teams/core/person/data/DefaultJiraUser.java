/*
 * Immutable holder for a host user's title, email, avatar URL, id and username; each value is set
 * once in the constructor and returned unchanged by its getter.
 */
package com.atlassian.rm.teams.core.person.data;

import com.atlassian.rm.teams.api.person.JiraUser;

public class DefaultJiraUser implements JiraUser
{
    private final String title;
    private final String email;
    private final String avatarUrl;
    private final String jiraUserId;
    private final String jiraUsername;

    /**
     * No argument is checked, so any of the five may be null, and its getter then returns null.
     */
    public DefaultJiraUser(final String title, final String email, final String avatarUrl, final String jiraUserId, final String jiraUsername)
    {
        this.title = title;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.jiraUserId = jiraUserId;
        this.jiraUsername = jiraUsername;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    @Override
    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public String getJiraUserId()
    {
        return jiraUserId;
    }

    @Override
    public String getJiraUsername()
    {
        return jiraUsername;
    }
}
