/*
 * Adapts VersionService for Jira 7.0 and later to VersionServiceBridge. The newer service accepts
 * ApplicationUser directly, so users pass through unchanged. Builders come from newVersionBuilder
 * and are wrapped in VersionBuilderBridge70, then unwrapped by a lazily made accessor when
 * validateCreate or validateUpdate hands them to the service. create or update takes the
 * validation result from either step.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions(minInclusive = "7.0")
@Component
public class VersionServiceBridge70 implements VersionServiceBridge {
    private final VersionService versionService;
    /**
     * Built on the first validation call through builderAccessor and kept for the life of the
     * bean.
     */
    private VersionBuilderBridge70LazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridge70(VersionService versionService) {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder() {
        // The 7.0 service offers newVersionBuilder in place of the older newBuilder; the result is
        // wrapped so callers chain setters on the bridge.
        return new VersionBuilderBridge70(versionService.newVersionBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(Version version) {
        return new VersionBuilderBridge70(versionService.newVersionBuilder(version));
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateCreate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge) {
        // The accessor extracts the VersionBuilder from the bridge, and the service's result tells
        // whether create may proceed.
        return versionService.validateCreate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(@Nullable ApplicationUser applicationUser, @Nonnull VersionService.VersionBuilderValidationResult validationResult) {
        // Only forwards the call; validateCreate must already have produced validationResult.
        return versionService.create(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateUpdate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge) {
        return versionService.validateUpdate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> update(ApplicationUser applicationUser, VersionService.VersionBuilderValidationResult validationResult) {
        return versionService.update(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionResult getVersionById(ApplicationUser user, Long versionId) {
        // The user passes through without conversion, as in every method of this class.
        return versionService.getVersionById(user, versionId);
    }

    /**
     * The accessor is made once, on first need, and reused by each later validation call.
     */
    private VersionBuilderBridge70LazyAccessor builderAccessor() {
        if (builderAccessor == null) {
            builderAccessor = new VersionBuilderBridge70LazyAccessor();
        }
        return builderAccessor;
    }
}
