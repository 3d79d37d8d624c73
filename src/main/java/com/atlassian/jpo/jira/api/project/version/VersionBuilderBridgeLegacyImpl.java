/*
 * Adapts the pre-7.0 nested VersionService.VersionBuilder to the same VersionBuilderBridge
 * interface as the 7.0 wrapper. Setters forward to the wrapped builder and return this for
 * chaining. getVersionBuilder exposes the builder so VersionServiceBridgeLegacyImpl can pass it to
 * validateCreate or validateUpdate.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionService.VersionBuilder;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wraps the {@link com.atlassian.jira.bc.project.version.VersionService.VersionBuilder} of older
 * implementations
 */
public class VersionBuilderBridgeLegacyImpl implements VersionBuilderBridge<VersionBuilder> {

    /**
     * Typed as the nested VersionService.VersionBuilder, matching the generic parameter that the
     * legacy lazy accessor casts to.
     */
    private final VersionBuilder versionBuilder;

    public VersionBuilderBridgeLegacyImpl(@Nonnull VersionBuilder versionBuilder) {
        this.versionBuilder = versionBuilder;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge projectId(@Nonnull Long projectId) {
        versionBuilder.projectId(projectId);
        // Returning this keeps a chain such as projectId(...).name(...) writing to the same
        // builder.
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge name(@Nonnull String name) {
        versionBuilder.name(name);
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge description(@Nullable String description) {
        versionBuilder.description(description);
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge startDate(@Nullable Date startDate) {
        versionBuilder.startDate(startDate);
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge releaseDate(@Nullable Date releaseDate) {
        versionBuilder.releaseDate(releaseDate);
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge scheduleAfterVersion(@Nonnull Long scheduleAfterVersion) {
        versionBuilder.scheduleAfterVersion(scheduleAfterVersion);
        return this;
    }

    @Override
    @Nonnull
    public VersionBuilder getVersionBuilder() {
        // Returns the live builder rather than a snapshot.
        return versionBuilder;
    }
}
