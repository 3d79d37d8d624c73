/*
 * Creates one issue in the host from a plan's create request, acting as the logged-in user.
 * createIssue first collects every validation problem into a list of violations: a missing project
 * or no create permission, an unknown issue type, and a blank summary. Only when that list is
 * empty does it build a mutable issue through the issue factory and store it through the issue
 * manager bridge. The result carries either the new issue's key or, with a null key, every
 * violation found, so the caller sees all problems at once rather than only the first.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.create;

import com.alnono.roadmap.common.extensions.workitems.CreateIssueRequest;
import com.alnono.roadmap.common.extensions.workitems.CreateIssueResult;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Creates the issue of a work item in the host, as the current user, who needs the permission to create issues in
 * its project.
 */
public class CreateIssueRequestHandler
{
    private final IssueManagerBridgeProxy issueManagerBridgeProxy;
    private final IssueFactory issueFactory;
    private final ProjectManagerBridgeProxy projectManagerBridgeProxy;
    private final ConstantsManager constantsManager;
    private final JiraAuthenticationContext authenticationContext;
    private final PermissionManager permissionManager;

    public CreateIssueRequestHandler(final IssueManager issueManager, final IssueManagerBridgeProxy issueManagerBridgeProxy,
            final IssueFactory issueFactory, final ProjectManagerBridgeProxy projectManagerBridgeProxy, final ConstantsManager constantsManager,
            final JiraAuthenticationContext authenticationContext, final ApplicationProperties applicationProperties,
            final PermissionManager permissionManager, final VersionManager versionManager, final PriorityManager priorityManager,
            final CustomFields customFields)
    {
        this.issueManagerBridgeProxy = issueManagerBridgeProxy;
        this.issueFactory = issueFactory;
        this.projectManagerBridgeProxy = projectManagerBridgeProxy;
        this.constantsManager = constantsManager;
        this.authenticationContext = authenticationContext;
        this.permissionManager = permissionManager;
    }

    public CreateIssueResult createIssue(final CreateIssueRequest request) throws Exception
    {
        final ApplicationUser user = authenticationContext.getUser();
        final Project project = projectManagerBridgeProxy.get().getProjectObj(request.getProjectId());
        final List<ViolationMessage> violations = Lists.newArrayList();
        // A project id that resolves to no project reports the same violation as a missing
        // permission, and the null check comes first, so hasPermission is never asked about a null
        // project.
        if (project == null || !permissionManager.hasPermission(Permissions.CREATE_ISSUE, project, user))
        {
            violations.add(new ViolationMessage.Impl("error", "create-issue-no-permission", String.valueOf(request.getProjectId())));
        }
        // The checks are independent, so a request with an unknown type and a blank summary gets
        // two violations, not one.
        if (constantsManager.getIssueType(request.getIssueTypeId()) == null)
        {
            violations.add(new ViolationMessage.Impl("error", "create-issue-invalid-type", request.getIssueTypeId()));
        }
        // isBlank rejects null, empty and whitespace-only summaries alike, so a summary of "  " is
        // a violation.
        if (StringUtils.isBlank(request.getSummary()))
        {
            violations.add(new ViolationMessage.Impl("error", "create-issue-no-summary"));
        }
        if (!violations.isEmpty())
        {
            // Returning here, before the issue factory is used, means nothing is created once any
            // check has failed.
            return new CreateIssueResult(null, violations);
        }
        final MutableIssue issue = issueFactory.getIssue();
        issue.setProjectObject(project);
        issue.setIssueTypeId(request.getIssueTypeId());
        issue.setSummary(request.getSummary());
        issue.setDescription(request.getDescription());
        issue.setReporter(user);
        // The description is passed on without validation, and the reporter is the same user whose
        // permission was checked above.
        final Issue created = issueManagerBridgeProxy.get().createIssueObject(user, issue);
        return new CreateIssueResult(created.getKey(), violations);
    }
}
