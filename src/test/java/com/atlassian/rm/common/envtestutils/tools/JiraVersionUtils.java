/*
 * Creates, archives, reorders and deletes project versions for test setup. Creation and deletion
 * go straight to VersionManager. Archiving and moving go through a bridge fetched from the proxy
 * on each call. An archived version is made by creating it first and then archiving it.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridge;
import com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeProxy;

public class JiraVersionUtils implements VersionUtils
{
    private final VersionManager versionManager;
    private final VersionManagerBridgeProxy versionManagerBridgeProxy;

    public JiraVersionUtils(VersionManager versionManager, VersionManagerBridgeProxy versionManagerBridgeProxy)
    {
        this.versionManager = versionManager;
        this.versionManagerBridgeProxy = versionManagerBridgeProxy;
    }

    @Override
    public Version createVersionInProject(String versionName, Project project) throws Exception
    {
        // No release date and no version to schedule after are passed. The description is built
        // from the name, so "v1" gets "v1 description".
        return this.versionManager.createVersion(versionName, null, versionName + " description", project.getId(), null);
    }

    @Override
    public void deleteVersion(Version version)
    {
        this.versionManager.deleteVersion(version);
    }

    @Override
    public Version createArchivedVersionInProject(String versionName, Project project) throws Exception
    {
        Version version = createVersionInProject(versionName, project);
        // true is passed to archive the version. The method returns the object obtained from
        // creation.
        this.versionManagerBridgeProxy.get().archiveVersion(version, true);
        return version;
    }

    @Override
    public void moveVersionAfter(Version version, long previousVersionId)
    {
        // previousVersionId is the id of the version that this one is placed after.
        this.versionManagerBridgeProxy.get().moveVersionAfter(version, previousVersionId);
    }
}
