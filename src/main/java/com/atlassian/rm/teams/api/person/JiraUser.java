package com.atlassian.rm.teams.api.person;

/**
 * The host's user a person stands for.
 */
public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    /**
     * A different value from getJiraUsername; the two are not interchangeable.
     */
    String getJiraUserId();

    String getJiraUsername();
}
