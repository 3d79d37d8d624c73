/*
 * Wraps the top-level VersionBuilder used from Jira 7.0 on behind VersionBuilderBridge. The type
 * parameter lets getVersionBuilder hand back that concrete builder. Setters forward to the wrapped
 * builder and return this bridge for chaining, so state builds up in one mutable builder.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VersionBuilderBridge70 implements VersionBuilderBridge<VersionBuilder> {
    /**
     * Every setter writes into this builder, and the bridge keeps no copies of the values.
     */
    private final VersionBuilder versionBuilder;

    public VersionBuilderBridge70(@Nonnull VersionBuilder versionBuilder) {
        this.versionBuilder = versionBuilder;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge projectId(@Nonnull Long projectId) {
        versionBuilder.projectId(projectId);
        // The Jira setter's return value is dropped and this bridge is returned, so chains stay on
        // VersionBuilderBridge.
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge name(@Nonnull String name) {
        versionBuilder.name(name);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge description(@Nullable String description) {
        versionBuilder.description(description);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge startDate(@Nullable Date startDate) {
        versionBuilder.startDate(startDate);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge releaseDate(@Nullable Date releaseDate) {
        versionBuilder.releaseDate(releaseDate);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge scheduleAfterVersion(@Nonnull Long scheduleAfterVersion) {
        versionBuilder.scheduleAfterVersion(scheduleAfterVersion);
        return this;
    }

    @Nonnull
    @Override
    public VersionBuilder getVersionBuilder() {
        // Hands the service bridge the very builder the setters filled, for use in validateCreate
        // and validateUpdate.
        return versionBuilder;
    }
}
