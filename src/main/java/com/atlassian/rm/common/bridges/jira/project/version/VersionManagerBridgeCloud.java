/*
 * Forwards two version changes to the injected VersionManager: setting a version's archived flag,
 * and moving a version in the project's order to sit after another version given by id.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Version manager bridge implementation for Jira Cloud.
 *
 */
@Component("com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridgeCloud")
@SupportedVersions(all = true)
public class VersionManagerBridgeCloud implements VersionManagerBridge
{
    private final VersionManager versionManager;

    @Autowired
    public VersionManagerBridgeCloud(final VersionManager versionManager)
    {
        this.versionManager = versionManager;
    }

    @Override
    public void archiveVersion(@Nonnull Version version, boolean isArchived)
    {
        // Both true and false are forwarded; the bridge does not skip the call when the version
        // already has that state.
        versionManager.archiveVersion(version, isArchived);
    }

    @Override
    public void moveVersionAfter(Version version, long anchorVersionId)
    {
        // The anchor is a raw id rather than a Version, and nothing here checks that it names a
        // version of the same project.
        versionManager.moveVersionAfter(version, anchorVersionId);
    }
}
