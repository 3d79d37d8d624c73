/*
 * Implements VersionServiceBridge for Jira 7.0 and later by delegating each call to VersionService
 * and passing ApplicationUser through unchanged. To create or update a version, call
 * newVersionBuilder, set fields on the returned bridge, then call validateCreate or
 * validateUpdate. Finally pass the validation result to create or update. Validation unwraps the
 * bridge through a lazily created accessor.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.bc.project.version.VersionService.VersionBuilderValidationResult;
import com.atlassian.jira.bc.project.version.VersionService.VersionResult;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bridge for {@link com.atlassian.jira.bc.project.version.VersionService} v7.0+
 */
@Component
@SupportedVersions(minInclusive = "7.0")
public class VersionServiceBridge70Impl implements VersionServiceBridge {

    private final VersionService versionService;

    /**
     * Left null by the constructor; builderAccessor() creates it on the first validate call.
     */
    private VersionBuilderBridge70ImplLazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridge70Impl(final VersionService versionService) {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder() {
        // The 7.0 API names this factory newVersionBuilder, while the legacy bridge calls
        // newBuilder.
        return new VersionBuilderBridge70Impl(versionService.newVersionBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(final Version version) {
        // Starts the builder from an existing version, which is the input validateUpdate expects
        // for an update.
        return new VersionBuilderBridge70Impl(versionService.newVersionBuilder(version));
    }

    @Override
    public VersionBuilderValidationResult validateCreate(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderBridge versionBuilderBridge
    ) {
        // The bridge must wrap a 7.0 VersionBuilder, as produced by this class. A bridge wrapping
        // the legacy builder type fails with ClassCastException inside the accessor.
        return versionService.validateCreate(user, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderValidationResult result
    ) {
        // result should come from validateCreate; the service decides what happens when that
        // validation failed.
        return versionService.create(user, result);
    }

    @Override
    public VersionBuilderValidationResult validateUpdate(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderBridge versionBuilderBridge
    ) {
        return versionService.validateUpdate(user, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> update(
            final ApplicationUser user, final VersionBuilderValidationResult result
    ) {
        // Unlike validateUpdate, user and result carry no nullness annotations here; they are
        // passed on as given.
        return versionService.update(user, result);
    }

    @Override
    public VersionResult getVersionById(final ApplicationUser user, final Long versionId) {
        return versionService.getVersionById(user, versionId);
    }

    /**
     * Creates the accessor only when first needed and reuses it afterwards.
     */
    private VersionBuilderBridge70ImplLazyAccessor builderAccessor()
    {
        if (builderAccessor == null) {
            builderAccessor = new VersionBuilderBridge70ImplLazyAccessor();
        }
        return builderAccessor;
    }

}
