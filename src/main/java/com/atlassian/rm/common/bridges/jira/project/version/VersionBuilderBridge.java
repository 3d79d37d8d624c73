package com.atlassian.rm.common.bridges.jira.project.version;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds the values of a new or changed version; T is the host's own builder it wraps.
 */
public interface VersionBuilderBridge<T>
{
    /**
     * Each setter returns a builder so settings chain; only the project id and name must be
     * non-null.
     */
    @Nonnull
    VersionBuilderBridge projectId(@Nonnull Long projectId);

    @Nonnull
    VersionBuilderBridge name(@Nonnull String name);

    @Nonnull
    VersionBuilderBridge description(@Nullable String description);

    @Nonnull
    VersionBuilderBridge startDate(@Nullable Date startDate);

    @Nonnull
    VersionBuilderBridge releaseDate(@Nullable Date releaseDate);

    @Nonnull
    VersionBuilderBridge scheduleAfterVersion(@Nonnull Long scheduleAfterVersion);

    /**
     * The wrapped host builder holding the values set so far.
     */
    @Nonnull
    T getVersionBuilder();
}
