package com.atlassian.rm.jpo.env.persons;

/**
 * The issue tracker's user a person stands for.
 */
public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    /**
     * The only value a DefaultJiraUser cannot be built without.
     */
    String getJiraUserId();

    String getJiraUsername();
}
