/*
 * Declares the version reads and changes that host-version bridges implement, with
 * VersionManagerBridgeProxy picking the bridge at run time.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.project.version.Version;

import java.util.Date;
import java.util.List;

/**
 * Reads and changes versions of projects without permission checks.
 */
public interface VersionManagerBridge
{
    Version getVersion(Long id);

    List<Version> getVersions(Long projectId);

    /**
     * The only method here that declares an exception, CreateException.
     */
    Version createVersion(String name, Date startDate, Date releaseDate, String description, Long project, Long scheduleAfter,
            boolean affectsIssues) throws CreateException;

    void moveVersionAfter(Version version, Long anchorVersionId);

    void deleteVersion(Version version);

    Version archiveVersion(Version version, boolean newStatus);
}
