// Stand-in for the issue tracker's API: records a change made to an issue.
package com.atlassian.jira.issue.util;

public interface IssueUpdater
{
    void doUpdate(IssueUpdateBean issueUpdateBean, boolean generateChangeItems);
}
