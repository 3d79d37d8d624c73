/*
 * Wraps Jira's VersionService so callers work with VersionBuilderBridge objects instead of Jira
 * builders. Creating or updating runs in order: get a bridge from newVersionBuilder, which is
 * empty or seeded from a Version, then set fields on it. Next, validateCreate or validateUpdate
 * unwraps it through a lazily made accessor, and the validation result is passed to create or
 * update. Deleting follows the same validate-then-act order, and each context-taking call gets a
 * fresh JiraServiceContextImpl built from the user.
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

@Component ("com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridge812")
@SupportedVersions (all = true)
public class VersionServiceBridge812 implements VersionServiceBridge
{
    private final VersionService versionService;

    // Not set by the constructor; it stays null until builderAccessor() first needs it.
    private VersionBuilderBridge812LazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridge812(final VersionService versionService)
    {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder()
    {
        // Each call wraps whatever builder the service returns in a new bridge instance, so
        // bridges are never reused across calls here.
        return new VersionBuilderBridge812(versionService.newVersionBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(final Version version)
    {
        return new VersionBuilderBridge812(versionService.newVersionBuilder(version));
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateCreate(@Nullable final ApplicationUser applicationUser,
                                                                        @Nonnull final VersionBuilderBridge versionBuilderBridge)
    {
        // Unwraps the bridge to the Jira builder holding every field set so far; the returned
        // result is what create expects next.
        return versionService.validateCreate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(@Nullable final ApplicationUser applicationUser,
                                          @Nonnull final VersionService.VersionBuilderValidationResult validationResult)
    {
        return versionService.create(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateUpdate(@Nullable final ApplicationUser applicationUser,
                                                                        @Nonnull final VersionBuilderBridge versionBuilderBridge)
    {
        return versionService.validateUpdate(applicationUser, builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> update(final ApplicationUser applicationUser,
                                          final VersionService.VersionBuilderValidationResult validationResult)
    {
        return versionService.update(applicationUser, validationResult);
    }

    @Override
    public VersionService.VersionResult getVersionById(final ApplicationUser user, final Long versionId)
    {
        return versionService.getVersionById(user, versionId);
    }

    @Override
    public VersionService.ValidationResult validateDelete(final ApplicationUser applicationUser, final Long versionId)
    {
        // This context exists for this call only, so errors recorded during validation are not
        // seen by delete, which builds its own. A newly constructed RemoveVersionAction is passed
        // for both action arguments.
        return versionService.validateDelete(new JiraServiceContextImpl(applicationUser),
                versionId,
                new RemoveVersionAction(),
                new RemoveVersionAction()
        );
    }

    @Override
    public void delete(final ApplicationUser applicationUser, final VersionService.ValidationResult validationResult)
    {
        versionService.delete(new JiraServiceContextImpl(applicationUser), validationResult);
    }

    // Creates the accessor on the first call and returns that same instance afterwards; the
    // accessor holds no state, so which instance is used does not change results.
    private VersionBuilderBridge812LazyAccessor builderAccessor()
    {
        if (builderAccessor == null)
        {
            builderAccessor = new VersionBuilderBridge812LazyAccessor();
        }
        return builderAccessor;
    }
}
