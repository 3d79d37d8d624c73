/*
 * Integration tests that run the project-listing extension against a live Jira instance and check
 * what it returns: project counts, the more-available flag, exclusion by id, query filtering,
 * fallback to a default project, required-field reporting and permission filtering. The method and
 * class rules provide the wired environment and give access to the logged-in user and to created
 * projects. Each test's @Projects annotation lists ProjectDefinition classes that build the
 * projects it expects, and @Login picks the acting user. The version-gated retrieval tests share
 * testBaseRetrieval, which takes its expected numbers as arguments. Every count assumes that only
 * the declared projects exist.
 */
package it.com.alnono.plugins.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.bridges.jira.project.ProjectServiceBridgeProxy;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.atlassian.rm.common.envtestutils.annotations.JiraRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.atlassian.rm.common.envtestutils.tools.IssueType;
import com.atlassian.test.categories.OnDemandAcceptanceTest;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.extensions.projects.IssueTypeData;
import com.alnono.roadmap.common.extensions.projects.ListProjectResult;
import com.alnono.roadmap.common.extensions.projects.ProjectAccess;
import com.alnono.roadmap.common.extensions.projects.ProjectData;
import com.alnono.roadmap.common.extensions.projects.ProjectExtension;
import com.alnono.roadmap.common.extensions.projects.ProjectIssueTypeData;

import javax.annotation.Nullable;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Tags the whole class with a JUnit category, so a categorised run can include or exclude these
 * tests as a group.
 */
@Category(OnDemandAcceptanceTest.class)
public class ProjectExtensionTest extends WiredTestCase {

    /**
     * Per-test rule; later tests also call it for the logged-in user and for the project a
     * definition class created, so it must be public for JUnit to apply it.
     */
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    /**
     * JUnit requires a class rule to be public static; it covers the whole class, while the method
     * rule covers each test.
     */
    @ClassRule
    public static final WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory
            .classRule();

    private final ProjectExtension projectExtension;
    private final ProjectServiceBridgeProxy projectServiceBridgeProxy;

    /**
     * Both collaborators arrive through constructor injection from the wired test context, so the
     * class has no no-arg constructor and depends on that runner to build it.
     */
    @Autowired
    public ProjectExtensionTest(ProjectExtension projectExtension,
            ProjectServiceBridgeProxy projectServiceBridgeProxy) {
        this.projectExtension = projectExtension;
        this.projectServiceBridgeProxy = projectServiceBridgeProxy;
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testExcluded() {
        // Arguments as the tests use them: access level, query string, limit, excluded ids, and
        // whether to report required fields; nulls here mean no query, no limit and no exclusions.
        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, true);
        // assume there are no additional projects
        assertEquals(3, listProjectResult.getProjects().size());

        // Excludes the id of whichever project came first, so the three projects should shrink to
        // two.
        ListProjectResult excludedListProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null,
                        Sets.newHashSet(listProjectResult.getProjects().get(0).getId()), true);
        assertEquals(2, excludedListProjectResult.getProjects().size());

        // Nothing is cut off without a limit, so the flag stays false even with an exclusion set.
        assertFalse(excludedListProjectResult.isMoreAvailable());
    }

    /**
     * Jira below 6.4.1 with Agile: the Bug type requires exactly summary, issuetype and reporter,
     * and the scrum project and the global list both show six issue types.
     */
    @Test
    @Login(user = User.ADMIN)
    @JiraRequirements(maxVersionExclusive = "6.4.1")
    @AgileRequirements(installed = true)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class, ProjectExtensionTestProjectDefinitionScrum.class })
    public void testBaseRetrieval61() {
        testBaseRetrieval(new String[] { "summary", "issuetype", "reporter" }, 6, 6, true);
    }

    /**
     * Jira from 6.4.1 up to 7.0 with Agile below 6.7: assignee joins the Bug type's required
     * fields, and counts stay at six and six.
     */
    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed = true, maxVersionExclusive = "6.7")
    @JiraRequirements(minVersionInclusive = "6.4.1", maxVersionExclusive = "7.0")
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class, ProjectExtensionTestProjectDefinitionScrum.class })
    public void testBaseRetrieval641() {
        testBaseRetrieval(new String[] { "summary", "issuetype", "reporter", "assignee" }, 6, 6, true);
    }

    /**
     * Same Jira range but Agile 6.7 or later: the scrum project shows only four issue types, while
     * the global list still has six.
     */
    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed = true, minVersionInclusive = "6.7")
    @JiraRequirements(minVersionInclusive = "6.4.1", maxVersionExclusive = "7.0")
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class, ProjectExtensionTestProjectDefinitionScrum.class })
    public void testBaseRetrieval641WithAgile67() {
        testBaseRetrieval(new String[] { "summary", "issuetype", "reporter", "assignee" }, 4, 6, true);
    }

    /**
     * Jira 7.0 or later: assignee is no longer required, and both the scrum project and the global
     * list have four issue types.
     */
    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed = true)
    @JiraRequirements(minVersionInclusive = "7.0")
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class, ProjectExtensionTestProjectDefinitionScrum.class })
    public void testBaseRetrieval70() {
        testBaseRetrieval(new String[] { "summary", "issuetype", "reporter" }, 4, 4, true);
    }

    /**
     * Shared check for the version-gated tests; requiredFields is the exact set expected on the
     * scrum project's Bug type, and the two counts are the scrum project's issue types and all
     * issue types in the result.
     */
    private void testBaseRetrieval(String[] requiredFields, int expectedScrumIssueTypeCount,
            int expectedTotalIssueTypeCount, boolean hasScrumProject) {

        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, true);

        // assume there are no additional projects
        assertEquals(hasScrumProject ? 4 : 3, listProjectResult.getProjects().size());
        assertFalse(listProjectResult.isMoreAvailable());

        // Every caller runs with Agile installed, so these global fields are expected to be
        // present in the result.
        assertNotNull(listProjectResult.getEpicIssueType());
        assertNotNull(listProjectResult.getStoryPointsField());
        assertNotNull(listProjectResult.getEpicLabelField());
        assertNotNull(listProjectResult.getEpicLinkField());

        // Guava's Iterables.find throws NoSuchElementException when nothing matches, so a missing
        // FOOA project fails the test here rather than returning null.
        ProjectData fooAProject = Iterables.find(listProjectResult.getProjects(),
                new Predicate<ProjectData>() {
                    @Override
                    public boolean apply(@Nullable ProjectData projectData) {
                        return ProjectExtensionTestProjectDefinition1.PROJECT_KEY.equals(projectData.getKey());
                    }
                });

        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, fooAProject.getKey());
        // we don't set explicit names right now
        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, fooAProject.getName());

        if (hasScrumProject) {
            // The scrum key is read from the project the rule created, not from a constant,
            // because that definition's key field is an instance field.
            final Project scrumProject = wiredIntegrationTestRule
                    .getProject(ProjectExtensionTestProjectDefinitionScrum.class);

            ProjectData testDataProject = Iterables.find(listProjectResult.getProjects(),
                    new Predicate<ProjectData>() {
                        @Override
                        public boolean apply(@Nullable ProjectData projectData) {
                            return scrumProject.getKey().equals(projectData.getKey());
                        }
                    });

            assertEquals(scrumProject.getKey(), testDataProject.getKey());
            // This is the per-project count, which can differ from the global count checked later;
            // with Agile 6.7+ it is 4 against 6.
            assertEquals(expectedScrumIssueTypeCount, testDataProject.getIssueTypes().size());

            ProjectIssueTypeData bugIssueTypeData = Iterables.find(testDataProject.getIssueTypes(),
                    new Predicate<ProjectIssueTypeData>() {
                        @Override
                        public boolean apply(@Nullable ProjectIssueTypeData input) {
                            return IssueType.BUG.getName().equals(input.getName());
                        }
                    });

            // A size check followed by a containment loop means the Bug type must require exactly
            // the given names, for example four names for the 6.4.1 tests.
            assertEquals(requiredFields.length, bugIssueTypeData.getRequiredFields().size());
            for (String requiredField : requiredFields) {
                assertTrue(bugIssueTypeData.getRequiredFields().contains(requiredField));
            }

            // The global issue type list spans all listed projects, so it may be larger than the
            // scrum project's own list.
            assertEquals(expectedTotalIssueTypeCount, listProjectResult.getIssueTypes().size());

            // Story is found by its display name; if no type has that name, find throws and the
            // test fails.
            IssueTypeData story = Iterables.find(listProjectResult.getIssueTypes(),
                    new Predicate<IssueTypeData>() {
                        @Override
                        public boolean apply(@Nullable IssueTypeData input) {
                            return input.getName().equals("Story");
                        }
                    });

            assertEquals("Story", story.getName());
            assertTrue(story.getIconUrl().startsWith("http://"));

            assertFalse(story.isSubTask());
            // Story is the type expected to carry story points, in line with the story points
            // field checked earlier.
            assertTrue(story.isStoryPointsEnabled());

        }

    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testLimitedRetrieval() {
        // A limit of 2 against three projects returns two and sets more-available to true.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, 2, null, true);

        // assume there are no additional projects
        assertEquals(2, listProjectResult.getProjects().size());

        assertTrue(listProjectResult.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testQueryStringRetrieval() {

        // The query "FOO" is a prefix of FOOA, FOOB and FOOC, so all three should match and none
        // be cut off.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, "FOO", null, null,
                true);

        // assume there are no additional projects
        assertEquals(3, listProjectResult.getProjects().size());

        assertFalse(listProjectResult.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testDefaultedProjectAccessWithoutDefault() {

        // Looks up FOOA's real id as the logged-in user, since ids are assigned when the project
        // is created and are not known in advance.
        ProjectService.GetProjectResult getProjectResult = projectServiceBridgeProxy.get().getProjectByKey(
                wiredIntegrationTestRule.getLoggedInUser(), ProjectExtensionTestProjectDefinition1.PROJECT_KEY);

        // Given an id that exists, the defaulted lookup returns just that project.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE,
                getProjectResult.getProject().getId(), true);

        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, listProjectResult.getProjects().get(0)
                .getKey());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testDefaultedProjectAccessWithDefault() {

        // An id assumed not to match any project makes the extension fall back to a default, which
        // the test expects to be FOOA.
        long nonExistentId = 999999L;
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE,
                nonExistentId, true);

        // assume there are no additional projects
        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, listProjectResult.getProjects().get(0)
                .getKey());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testDefaultedProjectWithRequiredFields() {

        ProjectService.GetProjectResult getProjectResult = projectServiceBridgeProxy.get().getProjectByKey(
                wiredIntegrationTestRule.getLoggedInUser(), ProjectExtensionTestProjectDefinition1.PROJECT_KEY);

        // Same lookup as the previous test, now checking required fields with reporting switched
        // on.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE,
                getProjectResult.getProject().getId(), true);

        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, listProjectResult.getProjects().get(0)
                .getKey());
        // Checks only the first issue type of the project; each standard project's first type is
        // expected to require summary, issuetype and reporter.
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("summary"));

        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("issuetype"));

        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("reporter"));
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testDefaultedProjectWithoutRequiredFields() {

        ProjectService.GetProjectResult getProjectResult = projectServiceBridgeProxy.get().getProjectByKey(
                wiredIntegrationTestRule.getLoggedInUser(), ProjectExtensionTestProjectDefinition1.PROJECT_KEY);

        // Passing false for the last argument turns off required-field reporting.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE,
                getProjectResult.getProject().getId(), false);

        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals(ProjectExtensionTestProjectDefinition1.PROJECT_KEY, listProjectResult.getProjects().get(0)
                .getKey());
        // With reporting off, the list is empty but still present, so size() is called without a
        // null check.
        assertEquals(0, listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().size());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testListProjectsWithRequiredFields() {

        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, true);

        // The first listed project may be any of the three; all are standard projects, so each is
        // expected to pass.
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("summary"));

        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("issuetype"));

        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields()
                .contains("reporter"));
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class })
    public void testListProjectsWithoutRequiredFields() {

        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, false);

        // With the flag off, the listing's issue types report no required fields, just as the
        // defaulted lookup does.
        assertEquals(0, listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed = true)
    @Projects({ ProjectExtensionTestProjectDefinition1.class, ProjectExtensionTestProjectDefinitionScrum.class })
    public void testSecurityReadAccessWithAgile() {
        // A non-admin user with browse access should still see both FOOA and the scrum project.
        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, true);
        assertEquals(2, listProjectResult.getProjects().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed = false)
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityReadAccessNoAgile() {
        ListProjectResult listProjectResult = projectExtension
                .listProjects(ProjectAccess.BROWSE, null, null, null, true);
        // Without Agile only the one standard project is declared, so one project is listed.
        assertEquals(1, listProjectResult.getProjects().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed = true)
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityWriteAccessWithAgile() {
        // With create-issue access, the non-admin user is expected to see the single declared
        // project.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.CREATE_ISSUES, null, null,
                null, true);
        assertEquals(1, listProjectResult.getProjects().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed = false)
    public void testSecurityWriteAccessNoAgile() {
        // No @Projects annotation here, so there is nothing to list and the count is zero.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.CREATE_ISSUES, null, null,
                null, true);
        assertEquals(0, listProjectResult.getProjects().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityWriteAccessForAdminAccess() {
        // Same non-admin user and project as the write-access test, but asking for the administer
        // level.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.ADMINISTRATE, null, null,
                null, true);
        // the non-admin can not administrate the project, so no project is listed
        assertEquals(0, listProjectResult.getProjects().size());
    }

    /**
     * Each standard definition creates a project as the admin user and passes its key as both
     * string arguments, which is why the earlier check expects the name to equal the key.
     */
    private static class ProjectExtensionTestProjectDefinition1 implements ProjectDefinition {

        /**
         * Static so that tests can match listed projects by key, for example FOOA in
         * testBaseRetrieval and the defaulted lookups.
         */
        private final static String PROJECT_KEY = "FOOA";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            Project project = utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(),
                    PROJECT_KEY, PROJECT_KEY);

            return project;
        }
    }

    /**
     * Second standard project; it adds to the counts and to the FOO query matches.
     */
    private static class ProjectExtensionTestProjectDefinition2 implements ProjectDefinition {

        private final static String PROJECT_KEY = "FOOB";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            Project project = utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(),
                    PROJECT_KEY, PROJECT_KEY);

            return project;
        }
    }

    /**
     * Third standard project; it is the one the limit-of-2 test leaves out of its result.
     */
    private static class ProjectExtensionTestProjectDefinition3 implements ProjectDefinition {

        private final static String PROJECT_KEY = "FOOC";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            Project project = utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(),
                    PROJECT_KEY, PROJECT_KEY);

            return project;
        }
    }

    /**
     * The only definition that calls createScrumProject; it is the project whose issue types and
     * Bug required fields the version-gated tests inspect.
     */
    private static class ProjectExtensionTestProjectDefinitionScrum implements ProjectDefinition {

        private final String PROJECT_KEY = "FOOSCRUM";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            Project project = utils.getProjectUtils().createScrumProject(utils.getUserUtils().getAdminUser(),
                    PROJECT_KEY, PROJECT_KEY);

            return project;
        }
    }

}
