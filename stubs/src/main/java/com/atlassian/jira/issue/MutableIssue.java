// Stand-in for the issue tracker's API: an issue whose fields a caller may change before it is stored.
package com.atlassian.jira.issue;

public interface MutableIssue extends Issue
{
}
