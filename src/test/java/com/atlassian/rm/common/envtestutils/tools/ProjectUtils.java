/*
 * A contract for creating standard or scrum projects with a key and name, and for deleting,
 * looking up and listing projects as a user.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.util.concurrent.Nullable;

import java.util.List;

public interface ProjectUtils
{
    Project createStandardProject(ApplicationUser user, String key, String name) throws Exception;
    Project createScrumProject(ApplicationUser user, String key, String name) throws Exception;
    void deleteProject(ApplicationUser user, Project project);
    
    /**
     * Callers must handle a null result when no project is found for the id.
     */
    @Nullable
    Project getProject(ApplicationUser user, long projectId);

    List<Project> getProjects(final ApplicationUser user);
}
