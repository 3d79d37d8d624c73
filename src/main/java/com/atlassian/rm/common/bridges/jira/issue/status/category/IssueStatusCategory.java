package com.atlassian.rm.common.bridges.jira.issue.status.category;

/**
 * A category of issue statuses (to do, in progress, done).
 */
public interface IssueStatusCategory
{
    /**
     * A boxed Long; the interface does not rule out null.
     */
    Long getId();

    String getKey();

    String getName();

    String getPrimaryAlias();

    String getColorName();
}
