// Stand-in for the issue tracker's API: an issue type.
package com.atlassian.jira.issue.issuetype;

public interface IssueType
{
    String getId();

    String getName();

    boolean isSubTask();

    /**
     * The address of the type's icon.
     */
    String getCompleteIconUrl();
}
