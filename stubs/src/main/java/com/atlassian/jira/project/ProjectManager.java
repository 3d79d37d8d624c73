// Stand-in for the issue tracker's API: the host's projects.
package com.atlassian.jira.project;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;

public interface ProjectManager
{
    Project getProjectObj(Long id) throws DataAccessException;

    Project getProjectObjByKey(String projectKey);

    List<Project> getProjectObjects() throws DataAccessException;

    /**
     * The projects for these ids, in their order; ids without a project are left out.
     */
    List<Project> convertToProjectObjects(Collection<Long> projectIds);

    ApplicationUser getDefaultAssignee(Project project, Collection<ProjectComponent> components) throws DefaultAssigneeException;
}
