// Stand-in for the issue tracker's API: reads and changes versions without permission checks.
package com.atlassian.jira.project.version;

import com.atlassian.jira.exception.CreateException;

import java.util.Date;
import java.util.List;

public interface VersionManager
{
    /**
     * The version, or null.
     */
    Version getVersion(Long id);

    /**
     * The project's versions in their order.
     */
    List<Version> getVersions(Long projectId);

    /**
     * Creates a version placed right after scheduleAfterVersion, or last when that is null.
     */
    Version createVersion(String name, Date startDate, Date releaseDate, String description, Long projectId, Long scheduleAfterVersion,
            boolean released) throws CreateException;

    /**
     * Moves the version right after the anchor version, or first when the anchor is null.
     */
    void moveVersionAfter(Version version, Long anchorVersionId);

    /**
     * Deletes the version; issues keep no reference to it.
     */
    void deleteVersion(Version version);

    Version archiveVersion(Version version, boolean archive);
}
