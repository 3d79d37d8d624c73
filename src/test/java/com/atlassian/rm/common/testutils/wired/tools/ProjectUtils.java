/*
 * Declares test helpers that create standard or scrum projects, delete them, and look projects up
 * by id or list those a user can see.
 */
package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

import javax.annotation.Nullable;

public interface ProjectUtils {

  Project createStandardProject(ApplicationUser applicationUser, String projectName, String projectKey) throws Exception;

  /**
   * The scrum variant takes a board name and key in place of a project name and key.
   */
  Project createScrumProject(ApplicationUser applicationUser, String boardName, String boardKey) throws Exception;

  void deleteProject(ApplicationUser admin, Project project);

  /**
   * Callers must handle a null result.
   */
  @Nullable
  Project getProject(ApplicationUser user, long projectId);

  /**
   * Returns all projects that are visible to the specified user
   */
  List<Project> getProjects(ApplicationUser user);
}
