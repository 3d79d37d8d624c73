// Stand-in for the issue tracker's API: the index query for the issues a user may browse.
package com.atlassian.jira.issue.search.parameters.lucene;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

import org.apache.lucene.search.Query;

public interface PermissionsFilterGenerator
{
    Query getQuery(ApplicationUser searcher);

    /**
     * Only the issues of these projects that the user may browse.
     */
    Query getQuery(ApplicationUser searcher, Collection<Project> projects);
}
