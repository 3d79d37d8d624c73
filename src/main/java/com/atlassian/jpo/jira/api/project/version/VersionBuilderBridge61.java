/*
 * Wraps the pre-7.0 VersionService.VersionBuilder behind VersionBuilderBridge, so callers set
 * version fields without depending on the nested builder type. Each setter forwards its value to
 * the wrapped builder and returns this bridge, so calls chain. The service bridge later extracts
 * the filled builder through getVersionBuilder.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.project.version.VersionService;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VersionBuilderBridge61 implements VersionBuilderBridge<VersionService.VersionBuilder>{
    /**
     * Every setter mutates this one builder in place, so a single bridge instance carries all the
     * state for one version.
     */
    private final VersionService.VersionBuilder versionBuilder;

    public VersionBuilderBridge61(@Nonnull VersionService.VersionBuilder versionBuilder) {
        this.versionBuilder = versionBuilder;
    }

    @Nonnull
    @Override
    public VersionBuilderBridge projectId(@Nonnull Long projectId) {
        versionBuilder.projectId(projectId);
        // The bridge is returned instead of the Jira setter's own return value, which keeps the
        // chain on the bridge type.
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
    public VersionService.VersionBuilder getVersionBuilder() {
        // This is the same instance the setters modified, not a copy, so later setter calls still
        // change it.
        return versionBuilder;
    }
}
