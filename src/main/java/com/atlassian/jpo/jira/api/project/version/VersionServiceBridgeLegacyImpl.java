/*
 * Implements VersionServiceBridge for Jira versions below 7.0 by delegating to VersionService.
 * Every call converts the ApplicationUser to a directory user with
 * ApplicationUsers.toDirectoryUser before passing it on. Builders come from the legacy newBuilder
 * factory and are wrapped in VersionBuilderBridgeLegacyImpl. Validation unwraps them through a
 * lazily created accessor, following the same newVersionBuilder, validate, create or update
 * sequence as the 7.0 bridge.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.bc.project.version.VersionService.VersionBuilderValidationResult;
import com.atlassian.jira.bc.project.version.VersionService.VersionResult;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bridge for {@link com.atlassian.jira.bc.project.version.VersionService} of older versions
 */
@Component
@SupportedVersions(maxExclusive = "7.0")
public class VersionServiceBridgeLegacyImpl implements VersionServiceBridge
{

    private final VersionService versionService;

    /**
     * Left null until builderAccessor() is first called from validateCreate or validateUpdate.
     */
    private VersionBuilderBridgeLegacyImplLazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridgeLegacyImpl(final VersionService versionService)
    {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder()
    {
        // The legacy API names this factory newBuilder; the wrapper gives it the same bridge
        // interface as the 7.0 builder.
        return new VersionBuilderBridgeLegacyImpl(versionService.newBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(final Version version)
    {
        // Seeds the builder with the existing version's data so validateUpdate can check the
        // changes.
        return new VersionBuilderBridgeLegacyImpl(versionService.newBuilder(version));
    }

    @Override
    public VersionBuilderValidationResult validateCreate(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderBridge versionBuilderBridge
    )
    {
        // The user is converted because this path hands VersionService a directory user; the
        // bridge must wrap a legacy builder or the accessor's cast fails.
        return versionService.validateCreate(ApplicationUsers.toDirectoryUser(user),
                builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderValidationResult result
    )
    {
        // Converts the user the same way as validation, so the whole create sequence runs under
        // one directory user.
        return versionService.create(ApplicationUsers.toDirectoryUser(user), result);
    }

    @Override
    public VersionBuilderValidationResult validateUpdate(
            @Nullable final ApplicationUser user, @Nonnull final VersionBuilderBridge versionBuilderBridge
    )
    {
        // Same conversion and unwrapping as validateCreate, with the builder normally obtained
        // from newVersionBuilder(version).
        return versionService.validateUpdate(ApplicationUsers.toDirectoryUser(user),
                builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> update(
            final ApplicationUser user, final VersionBuilderValidationResult result
    )
    {
        // result is expected to come from validateUpdate.
        return versionService.update(ApplicationUsers.toDirectoryUser(user), result);
    }

    @Override
    public VersionResult getVersionById(final ApplicationUser user, final Long versionId)
    {
        // Lookup is done as the converted directory user, like every other call in this class.
        return versionService.getVersionById(ApplicationUsers.toDirectoryUser(user), versionId);
    }

    /**
     * Creates the accessor only on first use and reuses it afterwards.
     */
    private VersionBuilderBridgeLegacyImplLazyAccessor builderAccessor()
    {
        if (builderAccessor == null) {
            builderAccessor = new VersionBuilderBridgeLegacyImplLazyAccessor();
        }
        return builderAccessor;
    }

}
