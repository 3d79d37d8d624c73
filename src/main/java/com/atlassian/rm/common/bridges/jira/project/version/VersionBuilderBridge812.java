/*
 * Adapts Jira's VersionBuilder to the VersionBuilderBridge interface by wrapping one builder and
 * forwarding each field setter to it. Each setter returns this bridge, not the builder's own
 * result, so calls chain on the bridge while the values collect inside the wrapped builder.
 * VersionServiceBridge812 later reads that builder back through getVersionBuilder and passes it to
 * Jira's create or update validation.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VersionBuilderBridge812 implements VersionBuilderBridge<VersionBuilder>
{
    /**
     * The only state this bridge holds; every value set through the setters lives here, not in the
     * bridge.
     */
    private final VersionBuilder versionBuilder;

    public VersionBuilderBridge812(@Nonnull final VersionBuilder versionBuilder)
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

    /**
     * Returns the same instance every setter has changed, which
     * VersionBuilderBridge812LazyAccessor casts before validateCreate or validateUpdate uses it.
     */
    @Nonnull
    @Override
    public VersionBuilder getVersionBuilder()
    {
        return versionBuilder;
    }
}
