package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

/**
 * Tool for creating versions in your tests.
 * Requires linking a {@link Project} object, so that it can create the {@link com.atlassian.jira.project.version.Version}
 * in that project.
 */
public interface VersionUtils {

  /**
   * Creates a version with the specified name in the specified project
   *
   * @param versionName - the name of the version to create.
   * @param project     - the Project to create the version in.
   */
  Version createVersionInProject(String versionName, Project project) throws Exception;

  /**
   * Delete the version
   * @param version - the version to delete
   */
  void deleteVersion(Version version);

  /**
   * Creates an archived version with the specified name in the specified project
   *
   * @param versionName - the name of the version to create.
   * @param project     - the Project to create the version in.
   */
  Version createArchivedVersionInProject(String versionName, Project project) throws Exception;

  /**
   * Moves version after the version with the given id
   * @param version version to move
   * @param previousVersionId id of previous version
   */
  void moveVersionAfter(Version version, long previousVersionId);
}
