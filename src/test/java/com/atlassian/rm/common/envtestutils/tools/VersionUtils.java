/*
 * A contract for creating normal or archived versions in a project, deleting them, and moving one
 * version after another.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

public interface VersionUtils
{
    Version createVersionInProject(String version, Project project) throws Exception;
    void deleteVersion(Version version);
    Version createArchivedVersionInProject(String version, Project project) throws Exception;
    void moveVersionAfter(Version versionToMove, long after);
}
