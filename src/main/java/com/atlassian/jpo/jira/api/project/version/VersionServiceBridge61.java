/*
 * Adapts the pre-7.0 VersionService to VersionServiceBridge. New builders are wrapped in
 * VersionBuilderBridge61. validateCreate and validateUpdate turn a bridge back into the Jira
 * builder through a lazily created accessor, and every call converts the user to a directory user
 * first. Callers validate first, then pass the validation result to create or update, which only
 * forward it.
 */
package com.atlassian.jpo.jira.api.project.version;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Note that this implementation is marked as maxExclusive 7.0.
 */
@SupportedVersions(maxExclusive = "7.0")
@Component
public class VersionServiceBridge61 implements VersionServiceBridge {
    private final VersionService versionService;
    /**
     * This is neither injected nor final; builderAccessor() creates it on first use and reuses it
     * for every later validation call.
     */
    private VersionBuilderBridge61LazyAccessor builderAccessor;

    @Autowired
    public VersionServiceBridge61(VersionService versionService) {
        this.versionService = versionService;
    }

    @Override
    public VersionBuilderBridge newVersionBuilder() {
        // The builder from newBuilder is wrapped so callers set fields through the bridge. It
        // becomes a Version only after validateCreate and then create.
        return new VersionBuilderBridge61(versionService.newBuilder());
    }

    @Override
    public VersionBuilderBridge newVersionBuilder(Version version) {
        // Seeds the builder from an existing version, which is the starting point for
        // validateUpdate.
        return new VersionBuilderBridge61(versionService.newBuilder(version));
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateCreate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge) {
        // The accessor turns the bridge back into the Jira VersionBuilder that validateCreate
        // expects; the possibly null user is converted first.
        return versionService.validateCreate(ApplicationUsers.toDirectoryUser(applicationUser), builderAccessor().toVersionBuilder(versionBuilderBridge));
    }

    @Override
    public ServiceOutcome<Version> create(@Nullable ApplicationUser applicationUser, @Nonnull VersionService.VersionBuilderValidationResult validationResult) {
        // Takes the result produced by validateCreate, so validation must run first; nothing is
        // checked again here.
        return versionService.create(ApplicationUsers.toDirectoryUser(applicationUser), validationResult);
    }

    @Override
    public VersionService.VersionBuilderValidationResult validateUpdate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge) {
        return versionService.validateUpdate(
                ApplicationUsers.toDirectoryUser(applicationUser),
                builderAccessor().toVersionBuilder(versionBuilderBridge)
        );
    }

    @Override
    public ServiceOutcome<Version> update(ApplicationUser applicationUser, VersionService.VersionBuilderValidationResult validationResult) {
        // Counterpart of create for updates; the validation result comes from validateUpdate.
        return versionService.update(ApplicationUsers.toDirectoryUser(applicationUser), validationResult);
    }

    @Override
    public VersionService.VersionResult getVersionById(ApplicationUser user, Long versionId) {
        return versionService.getVersionById(ApplicationUsers.toDirectoryUser(user), versionId);
    }

    /**
     * Creates the accessor the first time it is needed and returns the same instance afterwards,
     * so building the bean does not create it.
     */
    private VersionBuilderBridge61LazyAccessor builderAccessor() {
        if(builderAccessor == null) {
            builderAccessor = new VersionBuilderBridge61LazyAccessor();
        }
        return builderAccessor;
    }
}
