// Stand-in for the issue tracker's API: the projects (and issue types) a query covers.
package com.atlassian.jira.jql.context;

import java.util.Collection;
import java.util.List;

public interface QueryContext
{
    Collection<ProjectIssueTypeContexts> getProjectIssueTypeContexts();

    interface ProjectIssueTypeContexts
    {
        ProjectContext getProjectContext();

        /**
         * The id of the context's project, as a list; empty when the context is every project.
         */
        List<Long> getProjectIdInList();
    }
}
