/*
 * Holds the data of linked versions, keyed by id, as the releases data; the map reference is
 * stored without a copy and toString prints it.
 */
package com.alnono.roadmap.jira.common.components.extension.release;

import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionLinkData;
import com.alnono.roadmap.common.extensions.releases.ReleasesExtensionData;

import java.util.Map;

/**
 * The linked versions the user may see, by their ids.
 */
final class JiraReleasesExtensionData implements ReleasesExtensionData
{
    private final Map<String, ReleaseExtensionLinkData> data;

    JiraReleasesExtensionData(final Map<String, ReleaseExtensionLinkData> data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return data.toString();
    }
}
