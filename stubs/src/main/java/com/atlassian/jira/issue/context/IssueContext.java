// Stand-in for the issue tracker's API: the project and issue type a configuration applies to.
package com.atlassian.jira.issue.context;

public interface IssueContext
{
    /**
     * Every project and issue type.
     */
    IssueContext GLOBAL = new IssueContext()
    {
    };
}
