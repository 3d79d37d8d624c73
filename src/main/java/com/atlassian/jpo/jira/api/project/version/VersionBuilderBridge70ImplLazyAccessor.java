package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import javax.annotation.Nonnull;

/**
 * Only load relevant classes if needed. <p> Similar to lazy loading classes,
 * but don't attempt load Bridge implementations will all their transitive dependencies
 * if a {@link #toVersionBuilder(VersionBuilderBridge)} call is invoked even when legacy classes are expected
 * </p>
 */
class VersionBuilderBridge70ImplLazyAccessor
{
    /**
     * The unchecked cast works only for a bridge made by VersionBuilderBridge70Impl; a legacy
     * bridge passed here fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    VersionBuilder toVersionBuilder(@Nonnull final VersionBuilderBridge versionBuilderBridge)
    {
        // Kept in its own class so the 7.0+ builder type is resolved only when this accessor is
        // first used.
        return ((VersionBuilderBridge<VersionBuilder>) versionBuilderBridge).getVersionBuilder();
    }
}
