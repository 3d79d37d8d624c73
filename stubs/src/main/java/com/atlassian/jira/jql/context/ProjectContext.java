// Stand-in for the issue tracker's API: a project a query covers, or every project.
package com.atlassian.jira.jql.context;

public interface ProjectContext
{
    boolean isAll();
}
