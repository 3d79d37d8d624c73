/*
 * Integration test that checks the work item extension keeps a parent task's own progress apart
 * from the progress it gains through its subtasks. It builds a parent task with no estimate and a
 * subtask with a 240 estimate and a 2h worklog, reindexes both, then asks for link data on the
 * parent key alone. The asserts expect own progress 0 and full progress 0.5. The constructor hands
 * every injected service to the base class, which supplies createWorklog and the
 * authenticationContext, issueIndexManager and workItemExtension fields used below.
 */
package it.com.alnono.plugins.jira.lucene;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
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
import com.atlassian.rm.common.envtestutils.tools.IssueInputCallback;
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

public class SubtaskLuceneExtensionLinkDataTest extends BaseLuceneExtensionLinkDataTest {

    /**
     * Creates a new lucene-based subtask extension link data test.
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
    public SubtaskLuceneExtensionLinkDataTest(IssueServiceBridgeProxy issueServiceBridgeVersionProxy,
                                              AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                                              CustomFieldsService customFields, IssueTypeManager issueTypeManager,
                                              JiraAuthenticationContext authenticationContext,
                                              IssueService issueService, IssueIndexManager issueIndexManager,
                                              WorklogService worklogService, WorkItemExtension workItemExtension) {

        super(issueServiceBridgeVersionProxy, agileCustomFieldsServiceBridgeProxy, customFields, issueTypeManager,
                authenticationContext, issueService, issueIndexManager, worklogService, workItemExtension);
    }

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory
            .classRule();

    /**
     * Tests a subtask get query of the extension link data.
     * 
     * @throws Exception
     *             Thrown in case of unexpected problems.
     */
    @Test
    @Login(user = User.ADMIN)
    @Projects(LuceneExtensionTestProjectDefinition.class)
    public void testSubtaskGet() throws Exception {

        ApplicationUser user = authenticationContext.getUser();

        // Only the tracker type is stubbed, so any other getter the extension calls on this
        // configuration returns Mockito's default value.
        ProgressConfiguration progressConfiguration = Mockito.mock(ProgressConfiguration.class);
        Mockito.when(progressConfiguration.getTrackerType()).thenReturn(TrackerType.TimeBased);

        Project project = wiredIntegrationTestRule.getProject(LuceneExtensionTestProjectDefinition.class);
        // Key set passed to the extension; only the parent goes in, so the subtask's data can
        // reach the result only through its link to the parent.
        Set<String> specifiedIssueKeys = Sets.newHashSet();

        // The parent gets a zero estimate, so any progress reported for it has to come from the
        // subtask.
        Issue parent = wiredIntegrationTestRule.getWiredTestUtils().getIssueUtils()
                .createIssue(project, user, IssueType.TASK, 0l);
        // The subtask is attached to the parent through parent.getId(); the callback adds no extra
        // input parameters.
        Issue subtask = wiredIntegrationTestRule.getWiredTestUtils().getIssueUtils()
                .createSubtask(project, user, IssueType.SUBTASK, 240l, parent.getId(), new IssueInputCallback() {

                    @Override
                    public void apply(IssueInputParameters inputParameters) {
                        // nothing to add for now
                    }
                });
        // A 2h worklog against the subtask's 240 estimate is what the asserts below expect to show
        // up as half done.
        createWorklog(subtask, "2h");
        // The parent, the subtask and then the whole index are rebuilt so the Lucene-based query
        // sees the worklog and the parent link; a stale index could leave the subtask's work out
        // of the parent's figures.
        issueIndexManager.reIndex(parent);
        issueIndexManager.reIndex(subtask);
        issueIndexManager.reIndexAll();
        specifiedIssueKeys.add(parent.getKey());

        MonitoredCallResult<WorkItemExtensionLinkData> monitoredCallResult = workItemExtension.getExtensionLinkData(
                progressConfiguration, specifiedIssueKeys);

        WorkItemExtensionLinkData data = monitoredCallResult.getResult();
        // getFullProgress must return an entry for the parent before its done percentage can be
        // read below.
        Assert.assertNotNull(data.getFullProgress(parent.getKey()));
        // Own progress stays 0 because nothing was logged on the parent itself.
        Assert.assertEquals(0., data.getProgress(parent.getKey()).getDonePercentage(), 0.00001);
        // Full progress of 0.5 comes from the subtask's 2h of logged work being counted toward the
        // parent.
        Assert.assertEquals(0.5, data.getFullProgress(parent.getKey()).getDonePercentage(), 0.00001);
        // Half-done work does not make the parent count as done.
        Assert.assertFalse(data.getStatusData(parent.getKey()).isDone());
    }

}
