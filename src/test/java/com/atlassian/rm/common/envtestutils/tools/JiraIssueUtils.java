/*
 * Creates test issues, subtasks, stories and epics in a Jira project, and moves an issue through
 * its workflow to a done state. The creation variants narrow down to the createIssue and
 * createSubtask methods that take a type id. Those fill default input parameters, let an
 * IssueInputCallback override them, then validate and create through the issue service bridge.
 * Story and epic creation first fetch an agile custom field, then wrap the caller's callback in
 * one that sets that field before delegating to createIssue. getIssueType maps the test IssueType
 * enum to the project's own issue type by matching names.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.List;

public class JiraIssueUtils implements IssueUtils
{
    private static final Log LOGGER = Log.with(JiraIssueUtils.class);
    /**
     * No-op callback used when the caller supplies none, so the defaults set during creation stay
     * unchanged.
     */
    private static final IssueInputCallback EMPTY_CALLBACK = new IssueInputCallback()
    {
        @Override
        public void apply(final IssueInputParameters inputParameters)
        {
            // do nothing.
        }
    };
    /**
     * Used as both the original and the remaining estimate when a createIssue caller gives none.
     */
    private static final long DEFAULT_ESTIMATE = 10; // in minutes
    /**
     * First choice in closeIssue: any workflow action named exactly "Done".
     */
    private static final Predicate<ActionDescriptor> CLOSE_ISSUE_PREDICATE_1 = new Predicate<ActionDescriptor>() {
        @Override
        public boolean apply(final ActionDescriptor actionDescriptor) {
            return "Done".equals(actionDescriptor.getName());
        }
    };
    /**
     * Fallback for workflows without "Done"; both the action name and its view must match.
     */
    private static final Predicate<ActionDescriptor> CLOSE_ISSUE_PREDICATE_2 = new Predicate<ActionDescriptor>() {
        @Override
        public boolean apply(final ActionDescriptor actionDescriptor) {
            return "Resolve Issue".equals(actionDescriptor.getName()) && "resolveissue".equals(actionDescriptor.getView());
        }
    };

    private final IssueService issueService;
    private final WorkflowManager workflowManager;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    private final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy;
    private final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy;


    /**
     * Constructor.
     *
     * @param issueService issue service
     * @param workflowManager workflow manager
     */
    public JiraIssueUtils(final IssueService issueService, final WorkflowManager workflowManager, final IssueServiceBridgeProxy issueServiceBridgeProxy,
                          final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                          final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy,
                          final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy) {
        this.issueService = issueService;
        this.workflowManager = workflowManager;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.customFieldHelperBridgeProxy = customFieldHelperBridgeProxy;
        this.subtaskManagerBridgeProxy = subtaskManagerBridgeProxy;
    }

    @Override
    public Issue getIssue(final ApplicationUser loggedInUser, final long issueId)
    {
        // Unwraps the bridge's IssueResult for the given user and issue id.
        return issueServiceBridgeProxy.get().getIssue(loggedInUser, issueId).getIssue();
    }

    @Override
    public Issue createIssue(final Project project, final ApplicationUser reporter, final IssueType issueType)
    {
        return createIssue(project, reporter, issueType, DEFAULT_ESTIMATE);
    }

    @Override
    public Issue createIssue(final Project project, final ApplicationUser reporter, final IssueType issueType, long estimateInMinutes)
    {
        return createIssue(project, reporter, issueType, estimateInMinutes, EMPTY_CALLBACK);
    }

    @Override
    public Issue createIssue(final Project project, final ApplicationUser reporter, final IssueType issueType, long estimateInMinutes, final IssueInputCallback inputCallback)
    {
        // Converts the enum to this project's type id; getIssueType throws
        // IllegalArgumentException if the project has no type of that name.
        return createIssue(project, reporter, getIssueType(project, issueType).getId(), estimateInMinutes, inputCallback);
    }

    @Override
    public Issue createIssue(final Project project, final ApplicationUser reporter, final String issueTypeId, long estimateInMinutes, final IssueInputCallback inputCallback)
    {
        final IssueInputParameters issueInputParameters = issueService.newIssueInputParameters();
        // Skipping the screen check lets the fields set here and by callbacks apply even if they
        // are not on the create screen.
        issueInputParameters.setSkipScreenCheck(true);
        issueInputParameters.setProjectId(project.getId());
        issueInputParameters.setIssueTypeId(issueTypeId);
        issueInputParameters.setSummary("Test Issue");
        // The one value fills both estimates, so 10 gives an original and a remaining estimate of
        // 10 minutes each.
        issueInputParameters.setOriginalAndRemainingEstimate(estimateInMinutes, estimateInMinutes);
        issueInputParameters.setReporterId(reporter.getName());
        // The reporter is also made the assignee.
        issueInputParameters.setAssigneeId(reporter.getName());
        // Runs after every default, so a callback can override any of the values set above.
        inputCallback.apply(issueInputParameters);

        final IssueService.CreateValidationResult createValidationResult = issueServiceBridgeProxy.get().validateCreate(reporter, issueInputParameters);
        // Validation errors are only logged, not thrown; the result is passed to create either
        // way.
        logValidationResultIfInvalid(createValidationResult);

        final IssueService.IssueResult creationResult = issueServiceBridgeProxy.get().create(reporter, createValidationResult);
        return creationResult.getIssue();
    }

    @Override
    public Issue createSubtask(final Project project, final ApplicationUser reporter, final long parentId) throws CreateException
    {
        // Defaults for a plain subtask: the SUBTASK type, a zero estimate and the no-op callback.
        return createSubtask(project, reporter, IssueType.SUBTASK,
                0, parentId, EMPTY_CALLBACK);
    }

    @Override
    public Issue createSubtask(final Project project, final ApplicationUser reporter, final IssueType issueType, final long estimateInMinutes, final Long parentId, final IssueInputCallback inputCallback) throws CreateException
    {
        return createSubtask(project, reporter, getIssueType(project, issueType).getId(), estimateInMinutes, parentId, inputCallback);
    }

    @Override
    public Issue createSubtask(final Project project, final ApplicationUser reporter, final String issueTypeId, long estimateInMinutes, final Long parentId, final IssueInputCallback inputCallback) throws CreateException
    {
        final IssueInputParameters issueInputParameters = issueService.newIssueInputParameters();
        issueInputParameters.setSkipScreenCheck(true);
        issueInputParameters.setProjectId(project.getId());
        issueInputParameters.setIssueTypeId(issueTypeId);
        issueInputParameters.setSummary("Test Issue");
        issueInputParameters.setOriginalAndRemainingEstimate(estimateInMinutes, estimateInMinutes);
        issueInputParameters.setReporterId(reporter.getName());
        issueInputParameters.setAssigneeId(reporter.getName());
        inputCallback.apply(issueInputParameters);
        
        // Validates against the parent id, unlike the validateCreate call used for ordinary
        // issues.
        final IssueService.CreateValidationResult createValidationResult = issueServiceBridgeProxy.get().validateSubTaskCreate(reporter, parentId, issueInputParameters);
        logValidationResultIfInvalid(createValidationResult);
        
        final IssueService.IssueResult creationResult = issueServiceBridgeProxy.get().create(reporter, createValidationResult);
        // The parent is fetched after creation so the new issue can be linked to it as a subtask;
        // the link needs both issues to exist.
        final IssueService.IssueResult parentTask = issueServiceBridgeProxy.get().getIssue(reporter, parentId);
        subtaskManagerBridgeProxy.get().createSubTaskIssueLink(parentTask.getIssue(), creationResult.getIssue());
        return creationResult.getIssue();
    }

    @Override
    public Issue createStory(final Project project, final ApplicationUser reporter, final String estimate) throws Exception
    {
        return createStory(project, reporter, estimate, EMPTY_CALLBACK);
    }

    @Override
    public Issue createStory(final Project project, final ApplicationUser reporter, final String estimate, final IssueInputCallback inputCallback) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge = agileCustomFieldsServiceBridgeProxy.get();
        // The story points field decides both the issue type, through its associated types, and
        // which field gets the estimate.
        final CustomField storyPointsField = agileCustomFieldServiceBridge.getCustomFields().getStoryPointsField();
        final String storyIssueType = getStoryIssueTypeId(storyPointsField);
        
        // The time estimate is 0 minutes; the estimate argument becomes the story points value
        // instead.
        return createIssue(project, reporter, storyIssueType, 0, new IssueInputCallback()
        {
            @Override
            public void apply(final IssueInputParameters inputParameters)
            {
                // The story points value is set before the caller's callback runs, so the caller
                // can still override it or add fields.
                inputParameters.setSkipScreenCheck(true);
                inputParameters.addCustomFieldValue(storyPointsField.getIdAsLong(), new String[]{estimate});
                inputCallback.apply(inputParameters);
            }
        });
    }

    @Override
    public Issue createEpic(final Project project, final ApplicationUser reporter) throws Exception
    {
        return createEpic(project, reporter, EMPTY_CALLBACK);
    }

    @Override
    public Issue createEpic(final Project project, final ApplicationUser reporter, final IssueInputCallback inputCallback) throws Exception
    {
        final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge = agileCustomFieldsServiceBridgeProxy.get();
        final CustomField epicLabelField = agileCustomFieldServiceBridge.getCustomFields().getEpicLabelField();
        // Unlike stories, the epic type is found among the project's own issue types, by name.
        final String epicIssueType = getIssueType(project, IssueType.EPIC).getId();

        // A fixed 10-minute estimate, the same value as DEFAULT_ESTIMATE.
        return createIssue(project, reporter, epicIssueType, 10, new IssueInputCallback() {
            @Override
            public void apply(final IssueInputParameters inputParameters) {
                inputParameters.setSkipScreenCheck(true);
                // Replaces the default "Test Issue" summary; the epic label field is then given
                // the same text.
                inputParameters.setSummary("Test Epic");
                inputParameters.addCustomFieldValue(epicLabelField.getIdAsLong(), new String[]{"Test Epic"});
                inputCallback.apply(inputParameters);
            }
        });
    }

    @Override
    public Status closeIssue(final ApplicationUser user, final Issue issue)
    {
        final JiraWorkflow workflow = workflowManager.getWorkflow(issue);
        // Searches every action in the issue's workflow and takes the first one named "Done".
        Optional<ActionDescriptor> doneActionDescription = Iterables.tryFind(workflow.getAllActions(), CLOSE_ISSUE_PREDICATE_1);

        // Fall back to the 'Resolve Issue' transition when there is no 'Done' transition
        if (!doneActionDescription.isPresent()) {
            doneActionDescription = Iterables.tryFind(workflow.getAllActions(), CLOSE_ISSUE_PREDICATE_2);
        }

        if(!doneActionDescription.isPresent())
        {
            // Thrown when neither predicate matches, even though the message names only 'Done'.
            throw new RuntimeException("'Done' transition not found in current workflow.");
        }
        IssueServiceBridge issueServiceBridge = issueServiceBridgeProxy.get();
        // An empty parameter set, so the transition changes no fields beyond what the workflow
        // itself does.
        IssueInputParameters issueInputParameters = issueServiceBridge.newIssueInputParameters();

        final IssueService.TransitionValidationResult validationResult = issueServiceBridge
                .validateTransition(user, issue.getId(), doneActionDescription.get().getId(), issueInputParameters);
        final IssueService.IssueResult transition = issueServiceBridge.transition(user, validationResult);
        // Reports the status the issue has after the transition.
        return transition.getIssue().getStatusObject();
    }

    public com.atlassian.jira.issue.issuetype.IssueType getIssueType(Project project, final IssueType issueType)
    {
        Optional<com.atlassian.jira.issue.issuetype.IssueType> issueTypeEntity = Iterables.tryFind(project.getIssueTypes(), new Predicate<com.atlassian.jira.issue.issuetype.IssueType>()
        {
            @Override
            public boolean apply(final com.atlassian.jira.issue.issuetype.IssueType issueTypeIterable)
            {
                // Exact, case-sensitive name comparison; the first matching project issue type
                // wins.
                return issueType.getName().equals(issueTypeIterable.getName());
            }
        });
        if(issueTypeEntity.isPresent())
        {
            return issueTypeEntity.get();
        }
        else
        {
            throw new IllegalArgumentException(String.format("Issue type with name %s is not available in the given project.", issueType.getName()));
        }
    }

    private String getStoryIssueTypeId(final CustomField storyCustomField) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // Checks only the issue types associated with the story points field, and returns the id
        // of the first one named exactly "Story".
        final List<com.atlassian.jira.issue.issuetype.IssueType> storyIssueTypes = customFieldHelperBridgeProxy.get().getAssociatedIssueTypes(storyCustomField);
        for( final com.atlassian.jira.issue.issuetype.IssueType issueType : storyIssueTypes)
        {
            if(issueType.getName().equals("Story"))
            {
                return issueType.getId();
            }
        }

        // Thrown when none of the associated types is named "Story".
        throw new RuntimeException("Could not find Story issue type");
    }

    /**
     * Writes a fixed error line and then the result's toString; valid results produce no output.
     */
    private static void logValidationResultIfInvalid(IssueService.CreateValidationResult createValidationResult)
    {
        if (!createValidationResult.isValid())
        {
            LOGGER.error("Error while validating issue creation");
            LOGGER.error(createValidationResult.toString());
        }
    }
}
