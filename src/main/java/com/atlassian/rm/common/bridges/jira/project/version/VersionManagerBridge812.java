/*
 * Exposes Jira's VersionManager through the VersionManagerBridge interface, registered as a Spring
 * component under its fully qualified class name. Each method passes its arguments straight to the
 * injected manager and returns its result unchanged, so lookups, creation, reordering, deletion
 * and archiving behave exactly as the manager does. Unlike VersionServiceBridge812, none of these
 * calls takes a user or service context.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.project.version.VersionManagerBridge812")
@SupportedVersions (all = true)
public class VersionManagerBridge812 implements VersionManagerBridge
{
    private final VersionManager versionManager;

    @Autowired
    public VersionManagerBridge812(VersionManager versionManager)
    {
        this.versionManager = versionManager;
    }

    @Override
    public Version getVersion(Long id)
    {
        return versionManager.getVersion(id);
    }

    @Override
    public List<Version> getVersions(Long projectId)
    {
        return versionManager.getVersions(projectId);
    }

    @Override
    public Version createVersion(String name, Date startDate, Date releaseDate, String description, Long project, Long scheduleAfter, boolean affectsIssues)
    	throws CreateException
    {
        // Arguments keep the same order, and a CreateException from the manager reaches the caller
        // unchanged.
        return versionManager.createVersion(name, startDate, releaseDate, description, project, scheduleAfter, affectsIssues);
    }

    @Override
    public void moveVersionAfter(Version version, Long anchorVersionId)
    {
        versionManager.moveVersionAfter(version, anchorVersionId);
    }

    @Override
    public void deleteVersion(Version version)
    {
        versionManager.deleteVersion(version);
    }

    @Override
    public Version archiveVersion(Version version, boolean newStatus)
    {
        // The flag is forwarded as given, and the manager's returned Version is handed back rather
        // than the argument.
        return versionManager.archiveVersion(version, newStatus);
    }
}
