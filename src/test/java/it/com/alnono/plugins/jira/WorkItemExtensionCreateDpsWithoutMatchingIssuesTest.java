/*
 * Integration test that calls WorkItemExtension.createIssueLinksForDependencies with a request
 * naming one issue of the ScrumProject fixture but no inward or outward ids. It then reads that
 * issue's links back through the Jira issue and issue-link service proxies. The injected
 * authentication context supplies the user logged in by @Login, and that user is passed to both
 * lookups, so they run with the same user as the extension call. The test passes when the issue's
 * link collection is empty afterwards.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.issue.MutableIssue;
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

public class WorkItemExtensionCreateDpsWithoutMatchingIssuesTest extends WiredTestCase
{
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final WorkItemExtension workItemExtension;

    private final JiraAuthenticationContext authenticationContext;

    private final IssueLinkTypeManager issueLinkTypeManager;

    /**
     * Each bridge proxy is dereferenced with get() at the point of use, and that returns the Jira
     * service the test calls.
     */
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;

    private final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy;
    
    @Autowired
    public WorkItemExtensionCreateDpsWithoutMatchingIssuesTest(WorkItemExtension workItemExtension,
                                                               JiraAuthenticationContext authenticationContext,
                                                               IssueLinkTypeManager issueLinkTypeManager,
                                                               IssueServiceBridgeProxy issueServiceBridgeProxy,
                                                               IssueLinkServiceBridgeProxy issueLinkServiceBridge)
    {
        this.workItemExtension = workItemExtension;
        this.authenticationContext = authenticationContext;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        issueLinkServiceBridgeProxy = issueLinkServiceBridge;
    }

    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed=true)
    @Projects(ScrumProject.class)
    public void testCreateDependenciesWithoutMatchingIssues() throws Exception
    {
        final Project scrumProject = wiredIntegrationTestRule.getProject(ScrumProject.class);
        // projectKey is not declared final, but it is never reassigned, so the anonymous request
        // below is still allowed to capture it.
        String projectKey = scrumProject.getKey();

        // The case under test is empty inward and outward id lists with a single issue key,
        // <project key>-1. The link type id is passed as a fixed string, and the assertions do not
        // depend on it.
        final IssueLinkRequest request = new IssueLinkRequest() {
            @Override
            public List<String> getInwardIds() {
                return Lists.newArrayList();
            }
            @Override
            public List<String> getOutwardIds() {
                return Lists.newArrayList();
            }
            @Override
            public Set<String> getIssueKeys() {
                return Sets.newHashSet(projectKey + "-1");
            }
            @Override
            public String getLinkTypeId() {
                return "10000";
            }
        };

        // The method returns nothing, so its effect can only be checked by reading the issue's
        // links afterwards.
        workItemExtension.createIssueLinksForDependencies(request);

        // without inward or outward ids no link must have been created on the issue
        final ApplicationUser authenticatedUser = authenticationContext.getUser();

        // The lookup result is dereferenced at once, so the test relies on the ScrumProject
        // fixture containing issue <project key>-1.
        final MutableIssue targetIssue = issueServiceBridgeProxy.get().getIssue(authenticatedUser, projectKey + "-1").getIssue();
        final IssueLinkService.IssueLinkResult linkResult = issueLinkServiceBridgeProxy.get().getIssueLinks(authenticatedUser, targetIssue);

        Assert.assertNotNull(linkResult);
        // getAllIssues() collects linked issues in both directions, so an empty set means no link
        // of any type is present. This also assumes the fixture issue starts with no links.
        Assert.assertTrue(linkResult.getLinkCollection().getAllIssues().isEmpty());
    }

}
