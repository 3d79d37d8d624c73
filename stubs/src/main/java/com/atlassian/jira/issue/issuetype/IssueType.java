// Stand-in for the issue tracker's API: an issue type.
package com.atlassian.jira.issue.issuetype;

public interface IssueType
{
    String getId();

    String getName();

    boolean isSubTask();

    String getDescription();

    /**
     * The address of the type's icon, as stored (on the host: from its base URL).
     */
    String getIconUrl();

    /**
     * The address of the type's icon.
     */
    String getCompleteIconUrl();
}
