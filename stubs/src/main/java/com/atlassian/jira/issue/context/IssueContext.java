// Stand-in for the issue tracker's API: the project and issue type a configuration applies to.
package com.atlassian.jira.issue.context;

public interface IssueContext
{
    /**
     * Every project and issue type.
     */
    IssueContext GLOBAL = new IssueContext()
    {
        @Override
        public Long getProjectId()
        {
            return null;
        }
    };

    /**
     * The project, or null for every project.
     */
    Long getProjectId();
}
