// Stand-in for the issue tracker's API: a workflow status.
package com.atlassian.jira.issue.status;

import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.status.category.StatusCategory;

public interface Status extends IssueConstant
{
    /**
     * The status's category, or null when it has none.
     */
    StatusCategory getStatusCategory();
}
