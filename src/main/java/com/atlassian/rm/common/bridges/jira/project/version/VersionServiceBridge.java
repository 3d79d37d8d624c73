/*
 * Declares the two-step version operations. Callers obtain a VersionBuilderBridge from
 * newVersionBuilder, either blank or from an existing Version, and set values on it. They pass it
 * to validateCreate or validateUpdate, and hand that validation result to create or update.
 * Deletion likewise goes through validateDelete, then delete.
 */
package com.atlassian.rm.common.bridges.jira.project.version;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates, reads, changes and deletes versions on behalf of a user, each change validated first.
 */
public interface VersionServiceBridge
{
    VersionBuilderBridge newVersionBuilder();

    VersionBuilderBridge newVersionBuilder(Version version);

    /**
     * The user may be null here and in create; update, getVersionById and the delete pair carry no
     * such annotation.
     */
    VersionService.VersionBuilderValidationResult validateCreate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge);

    ServiceOutcome<Version> create(@Nullable ApplicationUser applicationUser, @Nonnull VersionService.VersionBuilderValidationResult validationResult);

    VersionService.VersionBuilderValidationResult validateUpdate(@Nullable ApplicationUser applicationUser, @Nonnull VersionBuilderBridge versionBuilderBridge);

    ServiceOutcome<Version> update(ApplicationUser applicationUser, VersionService.VersionBuilderValidationResult validationResult);

    VersionService.VersionResult getVersionById(ApplicationUser user, Long versionId);

    /**
     * Validates deleting the version, its issues keeping no reference to it.
     */
    VersionService.ValidationResult validateDelete(ApplicationUser applicationUser, Long versionId);

    /**
     * Takes validateDelete's result rather than a version id.
     */
    void delete(ApplicationUser applicationUser, VersionService.ValidationResult validationResult);
}
