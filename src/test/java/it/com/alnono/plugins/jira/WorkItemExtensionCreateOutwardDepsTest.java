/*
 * Integration test that asks WorkItemExtension to create an outward dependency link, then checks
 * through Jira's link service that the link exists in that direction. The request names issue 2 of
 * the scrum project as the outward side and issue 3 as the issue to link. After the create call,
 * both issues and issue 3's links are fetched as the logged-in admin. The keys come from the key
 * of the project made for this test, so they follow whatever key that project gets.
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

public class WorkItemExtensionCreateOutwardDepsTest extends WiredTestCase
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
     * Spring supplies every collaborator through this constructor; each bridge proxy is unwrapped
     * with get() where it is used.
     */
    @Autowired
    public WorkItemExtensionCreateOutwardDepsTest(WorkItemExtension workItemExtension, JiraAuthenticationContext authenticationContext,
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
    public void testCreateOutwardDependency() throws Exception
    {
        final Project scrumProject = wiredIntegrationTestRule.getProject(ScrumProject.class);
        final String projectKey = scrumProject.getKey();

        // Mirror of the inward case: only the outward list holds a key (issue 2) and the inward
        // list is empty, so with project key P the link runs from P-3 out to P-2.
        IssueLinkRequest issueLinkRequest = new IssueLinkRequest()
        {
            @Override
            public List<String> getInwardIds()
            {
                return Lists.newArrayList();
            }

            @Override
            public List<String> getOutwardIds()
            {
                return Lists.newArrayList(String.format("%s-2", projectKey));
            }

            @Override
            public Set<String> getIssueKeys()
            {
                return Sets.newHashSet(String.format("%s-3", projectKey));
            }

            @Override
            public String getLinkTypeId()
            {
                // Must name the same link type that is looked up as 10000L below; a mismatch would
                // make the assertions test a different type.
                return "10000";
            }

        };

        workItemExtension.createIssueLinksForDependencies(issueLinkRequest);
        // Taken after the create call; @Login makes this the admin whose permissions govern the
        // lookups below.
        ApplicationUser currentUser = authenticationContext.getUser();

        MutableIssue targetIssue = issueServiceBridgeProxy.get().getIssue(currentUser, String.format("%s-3", projectKey)).getIssue();
        MutableIssue outwardIssue = issueServiceBridgeProxy.get().getIssue(currentUser, String.format("%s-2", projectKey)).getIssue();

        // Links are read from issue 3's side, so issue 2 should be listed as an outward issue.
        IssueLinkService.IssueLinkResult issueLinks = issueLinkServiceBridgeProxy.get().getIssueLinks(currentUser, targetIssue);
        IssueLinkType issueLinkType = issueLinkTypeManager.getIssueLinkType(10000L);

        Assert.assertTrue(issueLinks.getLinkCollection().getLinkTypes().contains(issueLinkType));
        Assert.assertNotNull(issueLinks);
        Assert.assertTrue(issueLinks.isValid());
        Assert.assertTrue(issueLinks.getLinkCollection().getAllIssues().contains(outwardIssue));
        // Exactly one outward issue under the type's name; an extra link or one in the inward
        // direction fails this check.
        Assert.assertTrue(issueLinks.getLinkCollection().getOutwardIssues(issueLinkType.getName()).size() == 1);
    }
}
