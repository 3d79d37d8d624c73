/*
 * Integration test that asks WorkItemExtension to create an inward dependency link, then reads the
 * links back through Jira's own services to confirm that the link exists. It builds an
 * IssueLinkRequest that names issue 2 of the scrum project as the inward side and issue 3 as the
 * issue to link, then calls createIssueLinksForDependencies. It then fetches both issues and issue
 * 3's links as the logged-in admin. The keys are built at run time from the key of the project
 * made for this test.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.extensions.workitems.IssueLinkRequest;
import com.alnono.roadmap.common.extensions.workitems.WorkItemExtension;

import it.com.alnono.plugins.jira.testdata.ScrumProject;

import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class WorkItemExtensionCreateInwardDepsTest extends WiredTestCase
{

    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final WorkItemExtension workItemExtension;
    private final JiraAuthenticationContext authenticationContext;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy;

    /**
     * Spring supplies every collaborator through this constructor; the bridge proxies are
     * unwrapped with get() at each use, not here.
     */
    @Autowired
    public WorkItemExtensionCreateInwardDepsTest(WorkItemExtension workItemExtension, JiraAuthenticationContext authenticationContext,
            IssueLinkTypeManager issueLinkTypeManager, IssueServiceBridgeProxy issueServiceBridgeProxy,
            IssueLinkServiceBridgeProxy issueLinkServiceBridge)
    {
        this.workItemExtension = workItemExtension;
        this.authenticationContext = authenticationContext;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.issueLinkServiceBridgeProxy = issueLinkServiceBridge;
    }

    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed = true)
    @Projects(ScrumProject.class)
    public void testCreateInwardDependency() throws Exception
    {
        final Project scrumProject = wiredIntegrationTestRule.getProject(ScrumProject.class);
        final String projectKey = scrumProject.getKey();

        // The inward list holds only issue 2 and the outward list is empty, so any link created
        // must point inward to issue 3; with project key P the keys are P-2 and P-3.
        IssueLinkRequest issueLinkRequest = new IssueLinkRequest()
        {
            @Override
            public List<String> getInwardIds()
            {
                return Lists.newArrayList(String.format("%s-2", projectKey));
            }

            @Override
            public List<String> getOutwardIds()
            {
                return Lists.newArrayList();
            }

            @Override
            public Set<String> getIssueKeys()
            {
                return Sets.newHashSet(String.format("%s-3", projectKey));
            }

            @Override
            public String getLinkTypeId()
            {
                // The id is a string here but must name the same type that is looked up as 10000L
                // below, or the assertions check a different type.
                return "10000";
            }

        };

        workItemExtension.createIssueLinksForDependencies(issueLinkRequest);
        // Read after the create call; @Login makes this the admin, and the lookups below run with
        // this user's permissions.
        ApplicationUser currentUser = authenticationContext.getUser();
        
        MutableIssue targetIssue = issueServiceBridgeProxy.get().getIssue(currentUser, String.format("%s-3", projectKey)).getIssue();
        MutableIssue inwardIssue = issueServiceBridgeProxy.get().getIssue(currentUser, String.format("%s-2", projectKey)).getIssue();

        // Links are read from issue 3's side, so issue 2 should appear among its inward issues.
        IssueLinkService.IssueLinkResult issueLinks = issueLinkServiceBridgeProxy.get().getIssueLinks(currentUser, targetIssue);
        IssueLinkType issueLinkType = issueLinkTypeManager.getIssueLinkType(10000L);

        Assert.assertTrue(issueLinks.getLinkCollection().getLinkTypes().contains(issueLinkType));
        Assert.assertNotNull(issueLinks);
        Assert.assertTrue(issueLinks.isValid());
        Assert.assertTrue(issueLinks.getLinkCollection().getAllIssues().contains(inwardIssue));
        // Pins direction and count: exactly one inward issue under the type's name, so a duplicate
        // link or an outward one fails here.
        Assert.assertTrue(issueLinks.getLinkCollection().getInwardIssues(issueLinkType.getName()).size() == 1);
    }
}
