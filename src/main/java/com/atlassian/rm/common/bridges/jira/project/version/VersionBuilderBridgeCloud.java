/*
 * Wraps a Jira VersionBuilder in the VersionBuilderBridge interface. Each setter forwards its
 * value to the wrapped builder and returns this bridge, so calls can be chained. getVersionBuilder
 * hands back the same wrapped instance holding every value set so far. No copy of the values is
 * kept, so the wrapped builder is the only state.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VersionBuilderBridgeCloud implements VersionBuilderBridge<VersionBuilder>
{
    /**
     * Shared with whoever passed it in, so values set through this bridge and values set directly
     * on the builder land on the same object.
     */
    private final VersionBuilder versionBuilder;

    public VersionBuilderBridgeCloud(@Nonnull final VersionBuilder versionBuilder)
    {
        this.versionBuilder = versionBuilder;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge projectId(@Nonnull final Long projectId)
    {
        versionBuilder.projectId(projectId);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge name(@Nonnull final String name)
    {
        versionBuilder.name(name);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge description(@Nullable final String description)
    {
        versionBuilder.description(description);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge startDate(@Nullable final Date startDate)
    {
        versionBuilder.startDate(startDate);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge releaseDate(@Nullable final Date releaseDate)
    {
        versionBuilder.releaseDate(releaseDate);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge scheduleAfterVersion(@Nonnull final Long scheduleAfterVersion)
    {
        versionBuilder.scheduleAfterVersion(scheduleAfterVersion);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilder getVersionBuilder()
    {
        // Returns the wrapped instance itself, not a copy, so later setter calls on the bridge
        // still change it.
        return this.versionBuilder;
    }
}
