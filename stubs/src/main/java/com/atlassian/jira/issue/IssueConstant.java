// Stand-in for the issue tracker's API: a constant value issues take (a priority, a type, a status).
package com.atlassian.jira.issue;

public interface IssueConstant
{
    String getId();

    String getName();
}
