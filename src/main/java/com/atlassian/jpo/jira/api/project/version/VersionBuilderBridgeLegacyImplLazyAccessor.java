package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionService.VersionBuilder;

import javax.annotation.Nonnull;

/**
 * Only load relevant classes if needed. <p> Similar to lazy loading classes,
 * but don't attempt load Bridge implementations will all their transitive dependencies
 * if a {@link #toVersionBuilder(VersionBuilderBridge)} call is invoked even when legacy classes are expected
 * </p>
 */
class VersionBuilderBridgeLegacyImplLazyAccessor
{
    /**
     * The cast holds only for a bridge made by VersionBuilderBridgeLegacyImpl; any other bridge
     * fails here with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    VersionBuilder toVersionBuilder(@Nonnull final VersionBuilderBridge versionBuilderBridge)
    {
        // Kept apart so the nested legacy builder type is resolved only when this accessor first
        // runs.
        return ((VersionBuilderBridge<VersionBuilder>) versionBuilderBridge).getVersionBuilder();
    }
}
