// Stand-in for the issue tracker's API: creates, reads, changes and deletes versions on behalf of a user.
package com.atlassian.jira.bc.project.version;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.Set;

public interface VersionService
{
    VersionBuilder newVersionBuilder();

    VersionBuilder newVersionBuilder(Version version);

    VersionBuilderValidationResult validateCreate(ApplicationUser user, VersionBuilder versionBuilder);

    ServiceOutcome<Version> create(ApplicationUser user, VersionBuilderValidationResult validationResult);

    VersionBuilderValidationResult validateUpdate(ApplicationUser user, VersionBuilder versionBuilder);

    ServiceOutcome<Version> update(ApplicationUser user, VersionBuilderValidationResult validationResult);

    VersionResult getVersionById(ApplicationUser user, Long versionId);

    ValidationResult validateDelete(JiraServiceContext context, Long versionId, VersionAction affectsAction, VersionAction fixAction);

    void delete(JiraServiceContext context, ValidationResult validationResult);

    /**
     * Why a version's values are not valid.
     */
    enum ErrorReason
    {
        FORBIDDEN,
        PROJECT_NOT_FOUND,
        VERSION_NAME_EMPTY,
        VERSION_NAME_TOO_LONG,
        VERSION_NAME_DUPLICATE,
        START_DATE_AFTER_RELEASE_DATE
    }

    class VersionBuilderValidationResult extends ServiceResultImpl
    {
        private final Set<ErrorReason> specificReasons;
        private final VersionBuilder versionBuilder;

        public VersionBuilderValidationResult(final ErrorCollection errorCollection, final Set<ErrorReason> specificReasons,
                final VersionBuilder versionBuilder)
        {
            super(errorCollection);
            this.specificReasons = specificReasons;
            this.versionBuilder = versionBuilder;
        }

        public Set<ErrorReason> getSpecificReasons()
        {
            return specificReasons;
        }

        public VersionBuilder getVersionBuilder()
        {
            return versionBuilder;
        }
    }

    class VersionResult extends ServiceResultImpl
    {
        private final Version version;

        public VersionResult(final ErrorCollection errorCollection, final Version version)
        {
            super(errorCollection);
            this.version = version;
        }

        public Version getVersion()
        {
            return version;
        }
    }

    class ValidationResult extends ServiceResultImpl
    {
        private final Version versionToDelete;

        public ValidationResult(final ErrorCollection errorCollection, final Version versionToDelete)
        {
            super(errorCollection);
            this.versionToDelete = versionToDelete;
        }

        public Version getVersionToDelete()
        {
            return versionToDelete;
        }
    }
}
