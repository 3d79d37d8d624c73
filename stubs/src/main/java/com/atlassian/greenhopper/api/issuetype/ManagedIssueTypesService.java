// Stand-in for the agile add-on's API: the issue types the add-on manages.
package com.atlassian.greenhopper.api.issuetype;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.issuetype.IssueType;

public interface ManagedIssueTypesService
{
    ServiceOutcome<IssueType> getStoryIssueType();

    ServiceOutcome<IssueType> getEpicIssueType();
}
