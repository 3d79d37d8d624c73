/*
 * Shared base for integration tests of WorkItemExtension link data. It holds the Jira services a
 * subclass needs, offers a helper that logs work on an issue, and defines two project setups that
 * a subclass can name in @Projects. Subclasses pass every dependency up through the constructor
 * and then use the package-private fields directly. createWorklog needs a logged-in user, because
 * its service context is built from the current user.
 */
package it.com.alnono.plugins.jira.lucene;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogInputParameters;
import com.atlassian.jira.bc.issue.worklog.WorklogInputParametersImpl;
import com.atlassian.jira.bc.issue.worklog.WorklogResult;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFieldsService;

import java.util.Date;

public abstract class BaseLuceneExtensionLinkDataTest extends WiredTestCase
{

    /**
     * Package-private so that subclasses in this package read them directly; nothing here checks
     * for null, so the subclass constructor must pass real instances.
     */
    final IssueServiceBridgeProxy issueServiceBridgeVersionProxy;
    final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    final CustomFieldsService customFields;
    final IssueTypeManager issueTypeManager;
    final JiraAuthenticationContext authenticationContext;
    final IssueService issueService;
    final IssueIndexManager issueIndexManager;
    final WorklogService worklogService;
    final WorkItemExtension workItemExtension;

    public BaseLuceneExtensionLinkDataTest(IssueServiceBridgeProxy issueServiceBridgeVersionProxy, AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
            CustomFieldsService customFields, IssueTypeManager issueTypeManager,
            JiraAuthenticationContext authenticationContext, IssueService issueService,
            IssueIndexManager issueIndexManager, WorklogService worklogService, WorkItemExtension workItemExtension)
    {
        this.issueServiceBridgeVersionProxy = issueServiceBridgeVersionProxy;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.customFields = customFields;
        this.issueTypeManager = issueTypeManager;
        this.authenticationContext = authenticationContext;
        this.issueService = issueService;
        this.issueIndexManager = issueIndexManager;
        this.worklogService = worklogService;
        this.workItemExtension = workItemExtension;
    }

    /**
     * Logs timeString, for example "2h", on issue as the current user, with a start time of now.
     * Validation runs first, and its result is what the create call consumes. That call also
     * lowers the issue's remaining estimate automatically.
     */
    Worklog createWorklog(Issue issue, String timeString)
    {
        JiraServiceContext ctx = new JiraServiceContextImpl(authenticationContext.getUser());
        WorklogInputParameters parameters = WorklogInputParametersImpl
                .issue(issue)
                .timeSpent(timeString)
                .startDate(new Date())
                .build();
        WorklogResult result = worklogService.validateCreate(ctx, parameters);

        return worklogService.createAndAutoAdjustRemainingEstimate(ctx, result, true);
    }

    /**
     * Scrum project setup made by the admin user; its key differs from the standard setup's key,
     * so both projects can exist at once.
     */
    protected static class LuceneExtensionTestProjectDefinitionScrum implements ProjectDefinition
    {
        private static final String PROJECT_KEY = "LETPDS";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception
        {
            // PROJECT_KEY is passed twice, filling both string arguments.
            return utils.getProjectUtils().createScrumProject(utils.getUserUtils().getAdminUser(), PROJECT_KEY, PROJECT_KEY);
        }
    }

    /**
     * Non-agile counterpart that creates a standard project, also made by the admin user.
     */
    protected static class LuceneExtensionTestProjectDefinition implements ProjectDefinition
    {
        private static final String PROJECT_KEY = "LETPD";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception
        {
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), PROJECT_KEY, PROJECT_KEY);
        }
    }
}
