/*
 * Immutable value for the issue-tracker user a person links to: display title, email, avatar URL,
 * user id and username, each set once in the constructor and returned unchanged by its getter.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultJiraUser implements JiraUser
{
    private final String title;
    private final String email;
    private final String avatarUrl;
    private final String jiraUserId;
    private final String jiraUsername;

    /**
     * The user's id is required.
     */
    public DefaultJiraUser(final String title, final String email, final String avatarUrl, final String jiraUserId, final String jiraUsername)
            throws DataValidationException
    {
        this.title = title;
        this.email = email;
        this.avatarUrl = avatarUrl;
        // Only the user id goes through Validation.notNull; the other four values are stored as
        // passed, null included, so callers of their getters must allow for null.
        this.jiraUserId = Validation.notNull(jiraUserId);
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
