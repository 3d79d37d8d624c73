// Stand-in for the issue tracker's API: makes new issues, to be filled in and stored.
package com.atlassian.jira.issue;

public interface IssueFactory
{
    MutableIssue getIssue();
}
