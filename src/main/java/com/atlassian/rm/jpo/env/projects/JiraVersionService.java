/*
 * Creates, updates, deletes and reads project versions on behalf of the currently authenticated
 * user, through a version service bridge fetched from its proxy at the start of each call. Each
 * write first asks that service to validate. An invalid result becomes an
 * EnvironmentVersionValidationException carrying transformed reasons plus the raw errors and
 * messages, and only a valid result is handed to the matching update, create or delete call.
 * Update also returns a rollback request holding the previous values of exactly the fields it
 * changed. Reads drop ids that resolve to no version.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridge;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.version.VersionBuilderBridge;
import com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridge;
import com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridgeProxy;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionCreateRequest;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionUpdateRequest;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionUpdateRequestBuilder;
import com.atlassian.rm.jpo.env.projects.data.JiraVersionUpdateResult;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (value = "com.atlassian.rm.jpo.env.projects.JiraVersionService")
public class JiraVersionService implements EnvironmentVersionService
{
    // Each public method calls get() on this proxy once at its start and uses that bridge for the
    // rest of the call.
    private final VersionServiceBridgeProxy versionServiceBridgeProxy;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    // Despite its name this is a proxy, and it is used only by validateProjectId to check the
    // target project before a create.
    private final ProjectServiceBridgeProxy projectService;

    @Autowired
    JiraVersionService(VersionServiceBridgeProxy versionServiceBridgeProxy,
                       JiraAuthenticationContext jiraAuthenticationContext,
                       ProjectServiceBridgeProxy projectService)
    {
        this.versionServiceBridgeProxy = versionServiceBridgeProxy;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.projectService = projectService;
    }

    // Only fields marked defined in the request are written, and the returned rollback request
    // restores their prior values; e.g. if only the title is defined and the version is currently
    // named A, the rollback defines title A and leaves description and dates undefined.
    public JiraVersionUpdateResult update(JiraVersionUpdateRequest updateRequest) throws DataValidationException, EnvironmentVersionValidationException
    {

        ApplicationUser applicationUser = jiraAuthenticationContext.getUser();

        VersionServiceBridge versionService = versionServiceBridgeProxy.get();

        // An invalid lookup result is thrown as a validation exception before any builder is made,
        // so nothing is written for a bad id.
        VersionService.VersionResult versionResult = versionService.getVersionById(applicationUser, updateRequest.getVersionId());

        if (!versionResult.isValid())
        {
            throw new EnvironmentVersionValidationException(
                    ValidationResultTransformer.transformFromUpdateValidationResult(versionResult.getErrorCollection()),
                    versionResult.getErrorCollection().getErrors(),
                    versionResult.getErrorCollection().getErrorMessages());
        }

        // The builder starts from the fetched version, and only the fields defined in the request
        // are overwritten below.
        VersionBuilderBridge versionBuilderBridge = versionService.newVersionBuilder(versionResult.getVersion());

        Version version = versionResult.getVersion();
        // The rollback targets the same version id, and its setters are called only for fields
        // that change, so untouched fields stay undefined in it.
        final JiraVersionUpdateRequestBuilder rollbackRequestBuilder = JiraVersionUpdateRequestBuilder.builder(updateRequest.getVersionId());

        // With nothing defined, the method returns an empty rollback and never validates or
        // writes.
        if (!updateRequest.hasDefinedProperties())
        {
            return new JiraVersionUpdateResult(rollbackRequestBuilder.build());
        }
        if (updateRequest.getTitle().isDefined())
        {
            // The old value is captured before the builder is changed; a null old name becomes a
            // defined but absent value, so applying the rollback clears the field instead of
            // skipping it.
            rollbackRequestBuilder.setTitle(ValueField.createDefined(Optional.fromNullable(version.getName())));
            versionBuilderBridge.name(updateRequest.getTitle().getValue().orNull());
        }
        if (updateRequest.getDescription().isDefined())
        {
            rollbackRequestBuilder.setDescription(ValueField.createDefined(Optional.fromNullable(version.getDescription())));
            versionBuilderBridge.description(updateRequest.getDescription().getValue().orNull());
        }
        if (updateRequest.getStartDate().isDefined())
        {
            // Old dates go into the rollback as epoch milliseconds, and a missing old date becomes
            // a defined absent value.
            rollbackRequestBuilder.setStartDate(createValueFieldFromDate(Optional.fromNullable(version.getStartDate())));
            versionBuilderBridge.startDate(updateRequest.getOptionalStartDate().orNull());
        }
        if (updateRequest.getEndDate().isDefined())
        {
            // The request's end date maps onto the version's release date.
            rollbackRequestBuilder.setEndDate(createValueFieldFromDate(Optional.fromNullable(version.getReleaseDate())));
            versionBuilderBridge.releaseDate(updateRequest.getOptionalEndDate().orNull());
        }

        // Validation sees every change at once; the rollback is built already but is only returned
        // once the update has gone through.
        VersionService.VersionBuilderValidationResult validationResult = versionService.validateUpdate(applicationUser, versionBuilderBridge);

        if (!validationResult.isValid())
        {
            throw new EnvironmentVersionValidationException(
                    ValidationResultTransformer.transformFromUpdateValidationResult(validationResult.getErrorCollection()),
                    validationResult.getErrorCollection().getErrors(),
                    validationResult.getErrorCollection().getErrorMessages());
        }

        versionService.update(applicationUser, validationResult);

        return new JiraVersionUpdateResult(rollbackRequestBuilder.build());
    }

    // Turns a date into epoch milliseconds, so a Date whose getTime() is 1000 gives a defined
    // field holding 1000. An absent date still yields a defined field, holding absent. Despite the
    // parameter name it is used for both start and end dates.
    private static ValueField<Long> createValueFieldFromDate(Optional<Date> startDate) throws DataValidationException
    {
        if (startDate.isPresent())
        {
            return ValueField.createDefined(startDate.get().getTime());
        }
        else
        {
            return ValueField.createDefined(Optional.<Long>absent());
        }
    }

    // Returns the id of the new version. Absent title, description or dates are passed to the
    // builder as null.
    @Override
    public Long create(JiraVersionCreateRequest createRequest) throws DataValidationException,
            EnvironmentRelatedEntityNotAvailableException, EnvironmentVersionValidationException
    {
        ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
        // A project that cannot be fetched gives EnvironmentRelatedEntityNotAvailableException
        // before any builder is made, rather than a validation exception.
        validateProjectId(applicationUser, createRequest.getProjectId());

        VersionServiceBridge versionService = versionServiceBridgeProxy.get();

        VersionBuilderBridge versionBuilder = versionService.newVersionBuilder();
        versionBuilder.projectId(createRequest.getProjectId())
                .name(createRequest.getTitle().getValue().orNull())
                .description(createRequest.getDescription().getValue().orNull())
                .startDate(createRequest.getOptionalStartDate().orNull())
                .releaseDate(createRequest.getOptionalEndDate().orNull());

        VersionService.VersionBuilderValidationResult validationResult =
                versionService.validateCreate(applicationUser, versionBuilder);

        if (!validationResult.isValid())
        {
            // Create maps its specific reasons with the create transformer, while update and
            // delete map the error collection.
            throw new EnvironmentVersionValidationException(ValidationResultTransformer.transformFromCreateValidationResult(
                    validationResult.getSpecificReasons()), validationResult.getErrorCollection().getErrors(),
                    validationResult.getErrorCollection().getErrorMessages());
        }

        ServiceOutcome<Version> versionServiceOutcome = versionService.create(applicationUser, validationResult);

        // Reached only after a valid validation result; the outcome is read without checking it.
        return versionServiceOutcome.get().getId();
    }

    private void validateProjectId(ApplicationUser applicationUser, long projectId)
            throws EnvironmentRelatedEntityNotAvailableException
    {
        // Any invalid project lookup result is reported the same way, without its errors.
        ProjectService.GetProjectResult projectResult = projectService.get().getProjectById(applicationUser, projectId);

        if (!projectResult.isValid())
        {
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
    }

    // A version that is missing, or that the current user may not delete, is reported as a
    // validation exception and nothing is deleted.
    @Override
    public void delete(Long versionId) throws EnvironmentVersionValidationException
    {
        ApplicationUser applicationUser = jiraAuthenticationContext.getUser();

        VersionServiceBridge versionService = versionServiceBridgeProxy.get();

        VersionService.ValidationResult validationResult =
                versionService.validateDelete(applicationUser, versionId);

        if (!validationResult.isValid())
        {
            // Delete reuses the update transformer for its errors.
            throw new EnvironmentVersionValidationException(
                    ValidationResultTransformer.transformFromUpdateValidationResult(validationResult.getErrorCollection()),
                    validationResult.getErrorCollection().getErrors(),
                    validationResult.getErrorCollection().getErrorMessages());
        }

        versionService.delete(applicationUser, validationResult);
    }

    // Ids with no version are skipped silently. Versions are gathered in a HashSet, so versions
    // equal to each other collapse into one entry. The list follows the set's iteration order, not
    // the order of the input ids.
    @Override
    public List<JiraVersion> getVersions(Iterable<Long> versionIds)
    {
        ApplicationUser applicationUser = jiraAuthenticationContext.getUser();

        VersionServiceBridge versionService = versionServiceBridgeProxy.get();

        Set<Version> versions = Sets.newHashSet();
        for (Long versionId : versionIds)
        {
            VersionService.VersionResult versionResult = versionService.getVersionById(applicationUser, versionId);
            Version version = versionResult.getVersion();
            if (version != null)
            {
                versions.add(version);
            }
        }
        List<JiraVersion> retVal =  Lists.newArrayList(Iterables.transform(versions, new JiraVersionTransformation()));

        return retVal;

    }
}
