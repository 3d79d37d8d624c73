/*
 * Checks an issue against the required fields of its Jira project and issue type before it is
 * created or updated. Both entry points first reduce the EnvironmentIssue to a list of Jira field
 * ids, using a predicate over each ValueField, then call validate, which loads the project,
 * fetches the required field layout items for that project and type, and asks a per-entry-point
 * function whether each required field is satisfied. Creation requires every required field to be
 * supplied with a value; an update only fails for required fields that this issue model maps and
 * that the update explicitly sets without a value.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridge;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (value="com.atlassian.rm.jpo.env.issues.JiraIssueValidationService")
public class JiraIssueValidationService
{
    private final FieldLayoutManager fieldLayoutManager;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;
    // Used in getDefinedFields for the story point field id.
    private final EnvironmentCustomFieldService environmentCustomFieldService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    // Used in getDefinedFields for the epic label field id.
    private final EnvironmentCustomFieldService customFieldService;

    @Autowired
    public JiraIssueValidationService(final FieldLayoutManager fieldLayoutManager,
            final ProjectServiceBridgeProxy projectServiceBridgeProxy,
            final EnvironmentCustomFieldService environmentCustomFieldService,
            final JiraAuthenticationContext jiraAuthenticationContext,
            final EnvironmentCustomFieldService customFieldService)
    {
        this.fieldLayoutManager = fieldLayoutManager;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
        this.environmentCustomFieldService = environmentCustomFieldService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.customFieldService = customFieldService;
    }

    public void validateCreate(final EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException
    {
        // A field counts as provided on create only when it is defined and actually holds a value.
        final List<String> providedFields = getDefinedFields(environmentIssue, new Predicate<ValueField>()
        {
            @Override
            public boolean apply(final ValueField input)
            {
                return input.isDefined() && input.getValue().isPresent();
            }
        });

        // Project and type ids are read with Optional.get, so both must be present on the issue
        // before calling this.
        validate(environmentIssue.getProjectId().getValue().get(),
                String.valueOf(environmentIssue.getTypeId().getValue().get()),
                new Function<String, Boolean>()
                {
                    @Override
                    public Boolean apply(final String input)
                    {
                        return providedFields.contains(input);
                    }
                });
    }

    public void validateUpdate(long projectId, String typeId, final EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException
    {
        // verify that the project exists
        ProjectService.GetProjectResult projectResult = projectServiceBridgeProxy.get().getProjectById(
                jiraAuthenticationContext.getUser(), projectId);
        if (!projectResult.isValid())
        {
            throw new EnvironmentIssueServiceException(String.format("project with id %s could not be loaded.",projectId));
        }

        // With an always-true predicate this lists every field the issue model can map, whatever
        // its state.
        final List<String> portfolioFields = getDefinedFields(environmentIssue, new Predicate<ValueField>()
        {
            @Override
            public boolean apply(final ValueField input)
            {
                return true;
            }
        });
        // Keeps fields the update leaves untouched (not defined) or sets to a value; a field only
        // drops out when it is defined with no value, i.e. being cleared.
        final List<String> definedFields = getDefinedFields(environmentIssue, new Predicate<ValueField>()
        {
            @Override
            public boolean apply(final ValueField input)
            {
                return !input.isDefined() || input.getValue().isPresent();
            }
        });

        // Example: a required "summary" defined with an empty value is in portfolioFields but not
        // definedFields, so it is reported missing; a required field this model never maps passes.
        validate(projectId, typeId, new Function<String, Boolean>()
        {
            @Override
            public Boolean apply(final String input)
            {
                if (!portfolioFields.contains(input))
                {
                    return true; //don't care about this field
                }
                return definedFields.contains(input);
            }
        });
    }

    // Shared by create and update; checkRequirementMet decides, per Jira field id, whether a
    // required field is satisfied.
    private void validate(long projectId, String typeId, Function<String, Boolean> checkRequirementMet)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException
    {
        // verify that the project exists
        ProjectService.GetProjectResult projectResult = projectServiceBridgeProxy.get().getProjectById(
                jiraAuthenticationContext.getUser(), projectId);
        if (!projectResult.isValid())
        {
            throw new EnvironmentIssueServiceException(String.format("project with id %s could not be loaded.", projectId));
        }

        // verify if all necessary fields are set or not
        List<FieldLayoutItem> requiredFieldItems = fieldLayoutManager.getFieldLayout(
                projectResult.getProject(), typeId).getRequiredFieldLayoutItems(projectResult.getProject(), Lists.newArrayList(typeId));

        // All unmet fields are collected before throwing, so one exception lists every missing
        // field, e.g. "Required Fields not set. [summary, description]".
        List<String> errorMissingFields = Lists.newArrayList();
        for (FieldLayoutItem fieldLayoutItem : requiredFieldItems)
        {
            if (!checkRequirementMet.apply(fieldLayoutItem.getOrderableField().getId()))
            {
                errorMissingFields.add(fieldLayoutItem.getOrderableField().getId());
            }
        }
        if (!errorMissingFields.isEmpty())
        {
            throw new IssueRequiredFieldsMissingException(String.format("Required Fields not set. %s",errorMissingFields));
        }
    }

    // Maps each ValueField on the issue to its Jira field id when the predicate accepts it,
    // producing the ids that validate compares against required layout items.
    private List<String> getDefinedFields(final EnvironmentIssue issue, final Predicate<ValueField> hasValuePredicate)
    {
        final List<String> definedFields = Lists.newArrayList();

        if (hasValuePredicate.apply(issue.getSummary()))
        {
            definedFields.add("summary");
        }
        if (hasValuePredicate.apply(issue.getDescription()))
        {
            definedFields.add("description");
        }
        if (hasValuePredicate.apply(issue.getFixVersions()))
        {
            definedFields.add("fixVersions");
        }
        if (hasValuePredicate.apply(issue.getStatusId()))
        {
            definedFields.add("status");
        }
        if (hasValuePredicate.apply(issue.getTypeId()))
        {
            definedFields.add("issuetype");
        }
        if (hasValuePredicate.apply(issue.getStatusId()))
        {
            definedFields.add("status");
        }
        if (hasValuePredicate.apply(issue.getTimeEstimate()))
        {
            definedFields.add("timetracking");
        }
        // The story point id is looked up from configuration; if none is configured, nothing is
        // added even when the issue has story points.
        if (hasValuePredicate.apply(issue.getStoryPoints())) //story point field is custom so we have to check what is configured in jira.
        {
            final Optional<String> storyPointFieldId = environmentCustomFieldService.getStoryPointFieldId();
            if (storyPointFieldId.isPresent())
            {
                definedFields.add(storyPointFieldId.get());
            }
        }
        // The epic label field id is added whenever it is configured, independent of the predicate
        // and of the issue's values, so a required epic label field is always treated as
        // satisfied.
        if (customFieldService.getEpicLabelCustomFieldIdAsLong().isPresent())
        {
            definedFields.add(customFieldService.getEpicLabelCustomFieldId().get());
        }
        // Because reporter is always listed, a required reporter field never causes a validation
        // failure.
        definedFields.add("reporter"); // reporter is always treated as a defined field

        return definedFields;
    }
}
