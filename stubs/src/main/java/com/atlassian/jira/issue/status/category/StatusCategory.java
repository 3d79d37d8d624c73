// Stand-in for the issue tracker's API: the category a workflow status belongs to (to do, in progress, done).
package com.atlassian.jira.issue.status.category;

public interface StatusCategory
{
    Long getId();

    String getKey();

    String getName();

    String getPrimaryAlias();

    String getColorName();
}
