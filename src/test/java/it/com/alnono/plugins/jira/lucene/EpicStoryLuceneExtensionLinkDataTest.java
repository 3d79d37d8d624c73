/*
 * Integration test of how WorkItemExtension reports progress for an epic whose story has logged
 * work. It creates an epic and a story in a new scrum project, links the story to the epic, logs
 * two hours on the story, and reindexes. It then asks for link data on the epic's key alone, using
 * a mocked time-based progress configuration. The epic's own progress must stay at zero while its
 * full progress reaches one half, and the epic must not count as done. The test runs only with the
 * agile add-on installed and below the Jira version limit in its annotation.
 */
package it.com.alnono.plugins.jira.lucene;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.fields.CustomFieldHelperBridgeProxy;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.atlassian.rm.common.envtestutils.annotations.JiraRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.atlassian.rm.common.envtestutils.tools.IssueInputCallback;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.plans.TrackerType;
import com.alnono.roadmap.common.data.entities.workitems.WorkItemExtensionLinkData;
import com.alnono.roadmap.common.extensions.workitems.ProgressConfiguration;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;
import com.alnono.roadmap.common.stats.MonitoredCallResult;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFieldsService;

import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;

public class EpicStoryLuceneExtensionLinkDataTest extends BaseLuceneExtensionLinkDataTest
{

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    /**
     * Finds which issue types carry the story points field and which carry the epic label field.
     */
    private final CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy;
    /**
     * Links the story to the epic once both exist.
     */
    private final AgileEpicLinkManagerServiceBridgeProxy agileEpicLinkManagerServiceBridgeProxy;

    /**
     * Spring injects everything; all but the two agile helpers go on to the base class.
     */
    @Autowired
    public EpicStoryLuceneExtensionLinkDataTest(IssueServiceBridgeProxy issueServiceBridgeVersionProxy,
            AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy, CustomFieldsService customFields,
            IssueTypeManager issueTypeManager, JiraAuthenticationContext authenticationContext,
            IssueService issueService, IssueIndexManager issueIndexManager,
            CustomFieldHelperBridgeProxy customFieldHelperBridgeProxy,
            AgileEpicLinkManagerServiceBridgeProxy agileEpicLinkManagerServiceBridgeProxy,
            WorklogService worklogService, WorkItemExtension workItemExtension)
    {
        super(issueServiceBridgeVersionProxy, agileCustomFieldsServiceBridgeProxy, customFields, issueTypeManager, authenticationContext, issueService, issueIndexManager, worklogService, workItemExtension);
        this.customFieldHelperBridgeProxy = customFieldHelperBridgeProxy;
        this.agileEpicLinkManagerServiceBridgeProxy = agileEpicLinkManagerServiceBridgeProxy;
    }

    @Test
    @AgileRequirements(installed = true)
    @JiraRequirements(maxVersionExclusive = "7.0")
    @Login(user = User.ADMIN)
    @Projects(LuceneExtensionTestProjectDefinitionScrum.class)
    public void testEpicStory() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(LuceneExtensionTestProjectDefinitionScrum.class);
        // Only getTrackerType is stubbed, to TimeBased; any other call on this mock returns
        // Mockito's defaults, such as null or zero.
        ProgressConfiguration progressConfiguration = Mockito.mock(ProgressConfiguration.class);

        Mockito.when(progressConfiguration.getTrackerType()).thenReturn(TrackerType.TimeBased);

        // Receives only the epic's key, so the story is reached through its epic link, not
        // requested directly.
        Set<String> issueKeys = Sets.newHashSet();

        final AgileCustomFields customFields = agileCustomFieldsServiceBridgeProxy.get().getCustomFields();

        List<IssueType> storyTypes = customFieldHelperBridgeProxy.get().getAssociatedIssueTypes(customFields.getStoryPointsField());
        List<IssueType> epicTypes = customFieldHelperBridgeProxy.get().getAssociatedIssueTypes(customFields.getEpicLabelField());

        //handle the case when the story points custom field is associated with both story and epic types, but we NEED a story
        for (IssueType epicType : epicTypes)
        {
            storyTypes.remove(epicType);
        }

        // epicTypes.get(0) throws if no issue type carries the epic label field; the callback sets
        // that field as well as the summary, passing the value as a one-element array.
        Issue epic = wiredIntegrationTestRule.getWiredTestUtils().getIssueUtils().createIssue(project, wiredIntegrationTestRule.getLoggedInUser(), epicTypes.get(0).getId(), 0L, new IssueInputCallback()
        {
            @Override
            public void apply(IssueInputParameters issueInputParameters)
            {
                issueInputParameters.setSummary("Epic");
                issueInputParameters.addCustomFieldValue(customFields.getEpicLabelField().getIdAsLong(), new String[]{"Epic"});
            }
        });
        // If every story-points type is also an epic type, the loop above leaves storyTypes empty
        // and get(0) here throws IndexOutOfBoundsException.
        Issue story = wiredIntegrationTestRule.getWiredTestUtils().getIssueUtils().createIssue(project, wiredIntegrationTestRule.getLoggedInUser(), storyTypes.get(0).getId(),
                240L, new IssueInputCallback()
                {
                    @Override
                    public void apply(IssueInputParameters issueInputParameters)
                    {
                        issueInputParameters.setSummary("Story");
                    }
                });

        // Comes after both creates because it takes the issue objects they returned.
        agileEpicLinkManagerServiceBridgeProxy.get().associateIssueWithEpic(epic, story);

        // Work is logged on the story and not on the epic, which is what lets the epic's own
        // progress and its full progress differ below.
        createWorklog(story, "2h");

        // Runs after the link and the worklog and before the query, so that index-based lookups
        // can see the new issues, the link and the work.
        issueIndexManager.reIndexAll(); // this will bring the integration tests in sync with everything
        issueKeys.add(epic.getKey());

        // getResult unwraps the link data from the monitored call; that data is keyed by issue
        // key.
        MonitoredCallResult<WorkItemExtensionLinkData> monitoredCallResult = workItemExtension.getExtensionLinkData(progressConfiguration, issueKeys);

        WorkItemExtensionLinkData data = monitoredCallResult.getResult();

        // With no work logged on the epic itself its own progress is 0, while full progress of 0.5
        // has to include the story's work; the 0.00001 delta absorbs floating-point error.
        Assert.assertEquals(data.getProgress(epic.getKey()).getDonePercentage(), 0.0, 0.00001);
        Assert.assertEquals(data.getFullProgress(epic.getKey()).getDonePercentage(), 0.5, 0.00001);
        // it is not done
        Assert.assertFalse(data.getStatusData(epic.getKey()).isDone());
    }
}
