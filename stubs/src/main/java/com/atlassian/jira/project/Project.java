// Stand-in for the issue tracker's API: a project.
package com.atlassian.jira.project;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.version.Version;

import java.util.Collection;

public interface Project
{
    Long getId();

    String getKey();

    String getName();

    boolean isArchived();

    Collection<IssueType> getIssueTypes();

    Collection<ProjectComponent> getProjectComponents();

    /**
     * The project's versions, in their order.
     */
    Collection<Version> getVersions();
}
