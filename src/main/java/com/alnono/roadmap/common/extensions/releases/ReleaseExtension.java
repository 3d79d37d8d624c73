package com.alnono.roadmap.common.extensions.releases;

import javax.annotation.Nonnull;

/**
 * The host's versions the releases of the older generation's plans are linked to.
 */
public interface ReleaseExtension
{
    /**
     * What the current user may see of the linked versions.
     */
    ReleasesExtensionData getReleasesExtensionData(ReleaseExtensionDataRequest request) throws Exception;

    /**
     * Writes a release's name and dates to its linked versions.
     */
    @Nonnull
    ReleaseSyncResult synchronizeReleaseData(@Nonnull VersionsBulkSyncRequest request) throws Exception;

    /**
     * As "ABC (1.0)", the version's project key and name; null when the user may not see it.
     */
    String getReleaseName(@Nonnull Long releaseId) throws Exception;
}
