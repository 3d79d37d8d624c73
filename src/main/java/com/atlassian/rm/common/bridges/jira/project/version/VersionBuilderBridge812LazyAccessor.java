/*
 * Unwraps a bridge to its Jira VersionBuilder by casting, so the bridge passed in must wrap a
 * VersionBuilder or the cast throws ClassCastException.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import javax.annotation.Nonnull;

class VersionBuilderBridge812LazyAccessor
{
    VersionBuilder toVersionBuilder(@Nonnull VersionBuilderBridge versionBuilderBridge)
    {
        return (VersionBuilder) versionBuilderBridge.getVersionBuilder();
    }
}
