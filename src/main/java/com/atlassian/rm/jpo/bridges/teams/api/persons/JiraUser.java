package com.atlassian.rm.jpo.bridges.teams.api.persons;

/**
 * The issue tracker's user a person stands for.
 */
public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    /**
     * DefaultJiraUser requires this id; the other fields may be null there.
     */
    String getJiraUserId();

    String getJiraUsername();
}
