package it.com.alnono.plugins.jira.lucene;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.atlassian.rm.common.envtestutils.tools.IssueType;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.plans.TrackerType;
import com.alnono.roadmap.common.data.entities.workitems.WorkItemExtensionLinkData;
import com.alnono.roadmap.common.extensions.workitems.ProgressConfiguration;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.common.stats.MonitoredCallResult;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFieldsService;

import java.util.Set;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Integration test for the progress and status data that the work item extension reads for a
 * single plain task with logged work.
 */
public class SimpleLuceneExtensionLinkDataTest extends BaseLuceneExtensionLinkDataTest {

    /**
     * Creates a new lucene-based extension link data test.
     * 
     * @param issueServiceBridgeVersionProxy
     *            The issue service bridge to use.
     * @param agileCustomFieldsServiceBridgeProxy
     *            The bridge to the agile custom fields service.
     * @param customFields
     *            A utilities wrapper for utility methods related to custom fields.
     * @param issueTypeManager
     *            The issue type manager to use.
     * @param authenticationContext
     *            The authentication context to use.
     * @param issueService
     *            The issue service to use.
     * @param issueIndexManager
     *            The index manager to use.
     * @param worklogService
     *            The service to handle worklogs.
     * @param workItemExtension
     *            The extension for work items.
     */
    @Autowired
    public SimpleLuceneExtensionLinkDataTest(IssueServiceBridgeProxy issueServiceBridgeVersionProxy,
                                             AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                                             CustomFieldsService customFields, IssueTypeManager issueTypeManager,
                                             JiraAuthenticationContext authenticationContext, IssueService issueService,
                                             IssueIndexManager issueIndexManager, WorklogService worklogService,
                                             WorkItemExtension workItemExtension) {

        super(issueServiceBridgeVersionProxy, agileCustomFieldsServiceBridgeProxy, customFields, issueTypeManager,
                authenticationContext, issueService, issueIndexManager, worklogService, workItemExtension);
    }

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory
            .classRule();

    /**
     * Tests a simple get query to work item data.
     * 
     * @throws Exception
     *             Thrown in case of unexpected problems.
     */
    @Test
    @Login(user = User.ADMIN)
    @Projects(LuceneExtensionTestProjectDefinition.class)
    public void testSimpleGet() throws Exception {

        ApplicationUser user = authenticationContext.getUser();

        // The extension only reads the tracker type from this configuration, so a mock returning
        // time-based tracking is enough to make progress come from estimates and worklogs.
        ProgressConfiguration progressConfiguration = Mockito.mock(ProgressConfiguration.class);
        Mockito.when(progressConfiguration.getTrackerType()).thenReturn(TrackerType.TimeBased);

        Project project = wiredIntegrationTestRule.getProject(LuceneExtensionTestProjectDefinition.class);
        Set<String> specifiedIssueKeys = Sets.newHashSet();

        // The last argument is the original estimate in minutes: 480 minutes is 8 hours.
        Issue issue = wiredIntegrationTestRule.getWiredTestUtils().getIssueUtils()
                .createIssue(project, user, IssueType.TASK, 480l);
        // Logging 4h against the 8h estimate gives the expected done share of 4 / 8 = 0.5.
        createWorklog(issue, "4h");
        specifiedIssueKeys.add(issue.getKey());

        // Only keys in this set are looked up, so the issue key must be added before the call.
        MonitoredCallResult<WorkItemExtensionLinkData> monitoredCallResult = workItemExtension.getExtensionLinkData(
                progressConfiguration, specifiedIssueKeys);

        WorkItemExtensionLinkData data = monitoredCallResult.getResult();
        // Time-based progress is a fraction between 0 and 1, not a percentage; the small delta
        // absorbs floating point rounding.
        Assert.assertEquals(data.getProgress(issue.getKey()).getDonePercentage(), 0.5, 0.00001);
        // Logged work alone must not mark the issue done, because its status was never moved to a
        // done state.
        Assert.assertFalse(data.getStatusData(issue.getKey()).isDone());
    }

}
