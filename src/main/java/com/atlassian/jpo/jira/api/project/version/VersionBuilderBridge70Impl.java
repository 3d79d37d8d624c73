/*
 * Adapts the Jira 7.0+ VersionBuilder to the VersionBuilderBridge interface. Each setter forwards
 * its argument to the one wrapped builder and returns this, so calls can be chained.
 * getVersionBuilder hands that same builder back, and VersionServiceBridge70Impl unwraps it for
 * validation.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionBuilder;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wraps the 7.0+ implementation of the {@link VersionBuilder}
 * class
 */
public class VersionBuilderBridge70Impl implements VersionBuilderBridge<VersionBuilder> {

    /**
     * Every setter changes this one builder in place, and getVersionBuilder returns it unchanged.
     */
    private final VersionBuilder versionBuilder;

    public VersionBuilderBridge70Impl(@Nonnull VersionBuilder versionBuilder) {
        this.versionBuilder = versionBuilder;
    }

    @Override
    @Nonnull
    public VersionBuilderBridge projectId(@Nonnull Long projectId) {
        versionBuilder.projectId(projectId);
        // Returning this rather than a new bridge keeps every chained call acting on the same
        // wrapped builder.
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
        // Returns the live builder, so setters called through the bridge after this still change
        // what the caller holds.
        return versionBuilder;
    }
}
