/*
 * Creates, archives, reorders and deletes project versions for tests, using VersionManager
 * directly for creation and deletion and the version manager bridge for archiving and moving.
 */
package com.atlassian.rm.common.testutils.jira.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeProxy;
import com.atlassian.rm.common.testutils.wired.tools.VersionUtils;

public class JiraVersionUtils implements VersionUtils {

    private final VersionManager versionManager;
    private final VersionManagerBridgeProxy versionManagerBridgeProxy;

    public JiraVersionUtils(
            final VersionManager versionManager,
            final VersionManagerBridgeProxy versionManagerBridgeProxy) {
        this.versionManager = versionManager;
        this.versionManagerBridgeProxy = versionManagerBridgeProxy;
    }

    @Override
    public Version createVersionInProject(final String name, final Project project) throws Exception {
        // Only the name and project id are supplied, plus a description built from the name, e.g.
        // name 1.0 gives "1.0 description"; the other two arguments are null.
        return versionManager.createVersion(name, null, name + " description", project.getId(), null);
    }

    @Override
    public void deleteVersion(final Version version) {
        versionManager.deleteVersion(version);
    }

    @Override
    public Version createArchivedVersionInProject(String name, Project project) throws Exception {
        Version version = createVersionInProject(name, project);
        // The version is created first and then archived through the bridge with true; the
        // returned object is the one from creation, not re-read after archiving.
        versionManagerBridgeProxy.get().archiveVersion(version, true);
        return version;
    }

    @Override
    public void moveVersionAfter(final Version version, final long anchorVersionId) {
        versionManagerBridgeProxy.get().moveVersionAfter(version, anchorVersionId);
    }
}
