// Stand-in for the issue tracker's API: an issue whose fields a caller may change before it is stored.
package com.atlassian.jira.issue;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public interface MutableIssue extends Issue
{
    void setProjectObject(Project project);

    void setIssueTypeId(String issueTypeId);

    void setSummary(String summary);

    void setDescription(String description);

    void setReporter(ApplicationUser reporter);
}
