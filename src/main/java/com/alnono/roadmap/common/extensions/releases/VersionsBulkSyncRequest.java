package com.alnono.roadmap.common.extensions.releases;

import java.util.Set;

/**
 * A release's name and dates (epoch milliseconds, null for none) to write to the versions it is linked to, each
 * value only when its flag says so.
 */
public interface VersionsBulkSyncRequest
{
    Set<String> getExtensionLinks();

    boolean isSyncName();

    String getName();

    boolean isSyncStartDate();

    /**
     * Read only when isSyncStartDate is true. Null means no start date.
     */
    Long getStartDate();

    boolean isSyncReleaseDate();

    Long getReleaseDate();
}
