package com.atlassian.rm.common.bridges.jira.user;

/**
 * The user the current request acts as, in the form T of one of the host's user models.
 */
public interface JiraUserAccessor<T>
{
    /**
     * T is fixed by the implementing class, one per user model.
     */
    T getCurrentJiraUser();
}
