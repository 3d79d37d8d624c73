/*
 * Exposes Jira's VersionService through the bridge types. New builders come wrapped in
 * VersionBuilderBridgeCloud. Create and update each take two steps: a validate call that turns a
 * bridge back into the service's builder, then an action call that takes the resulting validation
 * result. Delete follows the same validate-then-act order and builds a JiraServiceContextImpl for
 * the user on each call. Lookups by id pass straight through.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.RemoveVersionAction;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * VersionService implementation for Jira cloud.
 *
 */
@Component ("com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridgeCloud")
@SupportedVersions (all = true)
public class VersionServiceBridgeCloud implements VersionServiceBridge
{
    private final VersionService versionService;

    // Created on first use by builderAccessor() and reused for the life of this component; it is
    // never set in the constructor.
    private VersionBuilderBridgeCloudLazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridgeCloud(final VersionService versionService)
    {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder()
    {
        // Both overloads wrap a fresh builder from the service, the second one seeded from an
        // existing version.
        return new VersionBuilderBridgeCloud(versionService.newVersionBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(Version version)
    {
        return new VersionBuilderBridgeCloud(versionService.newVersionBuilder(version));
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateCreate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge)
    {
        // The bridge goes through the accessor, whose result is what the service validates; the
        // returned validation result is the input that create expects.
        return versionService.validateCreate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(@Nullable ApplicationUser applicationUser, @Nonnull VersionService.VersionBuilderValidationResult validationResult)
    {
        return versionService.create(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateUpdate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge)
    {
        return versionService.validateUpdate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> update(ApplicationUser applicationUser, VersionService.VersionBuilderValidationResult validationResult)
    {
        return versionService.update(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionResult getVersionById(ApplicationUser user, Long versionId)
    {
        return versionService.getVersionById(user, versionId);
    }

    @Override
    public VersionService.ValidationResult validateDelete(ApplicationUser applicationUser, Long versionId)
    {
        // Passes a new RemoveVersionAction for each of the two version-action parameters, choosing
        // removal rather than a swap to another version.
        return versionService.validateDelete(new JiraServiceContextImpl(applicationUser), versionId,
                new RemoveVersionAction(), new RemoveVersionAction());
    }

    @Override
    public void delete(ApplicationUser applicationUser, VersionService.ValidationResult validationResult)
    {
        // A new service context is built here as well; the validation result given must be one
        // returned by validateDelete.
        versionService.delete(new JiraServiceContextImpl(applicationUser), validationResult);
    }

    private VersionBuilderBridgeCloudLazyAccessor builderAccessor()
    {
        // Builds the accessor the first time it is needed and returns the same instance on every
        // later call.
        if (builderAccessor == null)
        {
            builderAccessor = new VersionBuilderBridgeCloudLazyAccessor();
        }
        return builderAccessor;
    }

}
