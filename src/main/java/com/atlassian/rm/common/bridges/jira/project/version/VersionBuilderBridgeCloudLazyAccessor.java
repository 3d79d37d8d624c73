/*
 * Unwraps a VersionBuilderBridge by casting the object from its getVersionBuilder to Jira's
 * VersionBuilder.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import javax.annotation.Nonnull;

class VersionBuilderBridgeCloudLazyAccessor
{
    VersionBuilder toVersionBuilder(@Nonnull final VersionBuilderBridge versionBuilderBridge)
    {
        // The cast throws ClassCastException if the held object is not a VersionBuilder.
        return (VersionBuilder) versionBuilderBridge.getVersionBuilder();
    }
}
