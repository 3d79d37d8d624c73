/*
 * Integration tests that call ProjectExtension.listProjects and getDefaultedProject in a wired
 * environment and check the returned ListProjectResult. Each test declares through annotations
 * which user is logged in, which ProjectDefinition classes supply its projects and, for some
 * tests, whether agile support is required. The asserted counts depend only on those declared
 * projects. The tests pass listProjects five arguments: an access level, a query string, a limit,
 * a set of excluded project ids, and a flag for including required fields. Their expectations show
 * how each argument narrows or shapes the result. ProjectService is used only to turn a project
 * key into the numeric id that getDefaultedProject expects.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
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

import static com.atlassian.rm.common.envtestutils.User.ADMIN;
import static com.atlassian.rm.common.envtestutils.User.NON_ADMIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The category marks these as acceptance tests, so test runners that filter by JUnit category pick
 * them up or skip them as a group.
 */
@Category(OnDemandAcceptanceTest.class)
public class ProjectExtensionTest extends WiredTestCase {

    /**
     * The per-method rule gives each test its logged-in user and its created projects, which the
     * tests read through getLoggedInUser and getProject.
     */
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public static final WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final ProjectExtension projectExtension;

    private final ProjectService projectService;

    /**
     * Both collaborators arrive by constructor injection, so the fields can be final and are set
     * before any test method runs.
     */
    @Autowired
    public ProjectExtensionTest(ProjectExtension projectExtension, ProjectService projectService) {
        this.projectExtension = projectExtension;
        this.projectService = projectService;
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testExcluded() throws Exception {
        // With the query, limit and exclusion set all null, all three declared projects FOOA, FOOB
        // and FOOC come back.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, true);
        assertEquals(3, listProjectResult.getProjects().size());

        // The exclusion set holds the id of whichever project came first in the previous call, so
        // three projects minus one leaves two. isMoreAvailable stays false because no limit was
        // given.
        listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, Sets.newHashSet(listProjectResult.getProjects().get(0).getId()), true);
        assertEquals(2, listProjectResult.getProjects().size());
        assertFalse(listProjectResult.isMoreAvailable());
    }

    @Test
    @Login(user = ADMIN)
    @AgileRequirements
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class,
            ProjectExtensionTestProjectDefinitionScrum.class})
    public void testBaseRetrieval() throws Exception {
        // init
        final String[] requiredFields = new String[]{"summary", "issuetype", "reporter"};
        // These locals fix the expectations below. The project count becomes 3 + 1 = 4 when
        // hasScrumProject is true.
        final boolean hasScrumProject = true;
        // The scrum project is expected to expose exactly four issue types, and the global list
        // also holds four, as the next constant says.
        final int expectedScrumIssueTypeCount = 4;
        final int expectedTotalIssueTypeCount = 4;

        // invoke
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, true);

        // assert list Projects basics
        assertEquals(3 + (hasScrumProject ? 1 : 0), listProjectResult.getProjects().size());
        assertFalse(listProjectResult.isMoreAvailable());
        // The agile-related fields of the result are checked only for being non-null here, in a
        // test that requires agile.
        assertNotNull(listProjectResult.getEpicIssueType());
        assertNotNull(listProjectResult.getStoryPointsField());
        assertNotNull(listProjectResult.getEpicLabelField());
        assertNotNull(listProjectResult.getEpicLinkField());

        // assert project basics
        ProjectData fooAProject = Iterables.find(listProjectResult.getProjects(), new Predicate<ProjectData>() {
            @Override
            public boolean apply(@Nullable ProjectData projectData) {
                // Iterables.find throws NoSuchElementException when no element matches, so a
                // missing FOOA project fails the test at this call rather than returning null.
                return "FOOA".equals(projectData.getKey());
            }
        });

        // The key and name are both FOOA because the first project definition passes that string
        // for both values.
        assertEquals("FOOA", fooAProject.getKey());
        assertEquals("FOOA", fooAProject.getName());

        // assert scrum project issue types
        final Project scrumProject = wiredIntegrationTestRule.getProject(ProjectExtensionTestProjectDefinitionScrum.class);
        // The scrum project is matched by the key read from the rule's created project, not by a
        // literal, so this lookup follows whatever key the definition produced.
        ProjectData testDataProject = Iterables.find(listProjectResult.getProjects(), new Predicate<ProjectData>() {
            @Override
            public boolean apply(@Nullable ProjectData projectData) {
                return scrumProject.getKey().equals(projectData.getKey());
            }
        });

        assertEquals(scrumProject.getKey(), testDataProject.getKey());
        // The per-project issue type count for the scrum project must equal
        // expectedScrumIssueTypeCount, which is 4.
        assertEquals(expectedScrumIssueTypeCount, testDataProject.getIssueTypes().size());

        ProjectIssueTypeData bugIssueTypeData = Iterables.find(testDataProject.getIssueTypes(), new Predicate<ProjectIssueTypeData>() {
            @Override
            public boolean apply(@Nullable ProjectIssueTypeData input) {
                // Bug is picked by comparing its display name with the name of IssueType.BUG from
                // the test utilities.
                return IssueType.BUG.getName().equals(input.getName());

            }
        });
        // The size check combined with the contains loop below means Bug must have exactly
        // summary, issuetype and reporter, with no extra required field.
        assertEquals(requiredFields.length, bugIssueTypeData.getRequiredFields().size());

        for (String requiredField : requiredFields) {
            assertTrue(bugIssueTypeData.getRequiredFields().contains(requiredField));
        }

        // assert global issue types
        assertEquals(expectedTotalIssueTypeCount, listProjectResult.getIssueTypes().size());

        IssueTypeData story = Iterables.find(listProjectResult.getIssueTypes(), new Predicate<IssueTypeData>() {
            @Override
            public boolean apply(@Nullable IssueTypeData input) {
                // Story is looked up among the global issue types of the result, not among the
                // types of a single project.
                return input.getName().equals("Story");
            }
        });

        assertEquals("Story", story.getName());
        assertTrue(story.getIconUrl().startsWith("http://"));
        assertFalse(story.isSubTask());
        // Story is expected to have story points enabled, matching the story points field asserted
        // as non-null earlier.
        assertTrue(story.isStoryPointsEnabled());
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testLimitedRetrieval() throws Exception {
        // A limit of 2 against three projects returns two of them and sets isMoreAvailable,
        // because one project is left out.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, 2, null, true);
        assertEquals(2, listProjectResult.getProjects().size());
        assertTrue(listProjectResult.isMoreAvailable());
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testQueryStringRetrieval() throws Exception {
        // FOO is a shared prefix of FOOA, FOOB and FOOC, so the query matches all three and
        // nothing is cut off.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, "FOO", null, null, true);
        assertEquals(3, listProjectResult.getProjects().size());
        assertFalse(listProjectResult.isMoreAvailable());
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testDefaultedProjectAccessWithoutDefault() throws Exception {
        // getDefaultedProject takes a numeric id, so the FOOA key is first resolved through
        // ProjectService as the logged-in user.
        ProjectService.GetProjectResult getProjectResult = projectService.getProjectByKey(wiredIntegrationTestRule.getLoggedInUser(), "FOOA");
        // Given an existing project id, the result holds just that one project.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE, getProjectResult.getProject().getId(), true);
        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals("FOOA", listProjectResult.getProjects().get(0).getKey());
    }
    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testDefaultedProjectAccessWithDefault() throws Exception {
        // No declared project has this id, so this exercises the fallback path.
        long nonExistentId = 999999;
        // Even with an unknown id the result still holds exactly one project, and the test expects
        // it to be FOOA.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE, nonExistentId, true);
        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals("FOOA", listProjectResult.getProjects().get(0).getKey());
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    @SuppressWarnings("ConstantConditions")
    public void testDefaultedProjectWithRequiredFields() throws Exception {
        ProjectService.GetProjectResult getProjectResult = projectService.getProjectByKey(wiredIntegrationTestRule.getLoggedInUser(), "FOOA");
        // Passing true as the last argument asks for required fields to be filled in.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE, getProjectResult.getProject().getId(), true);
        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals("FOOA", listProjectResult.getProjects().get(0).getKey());
        // Only the first issue type of the project is inspected, and it must list summary,
        // issuetype and reporter.
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("summary"));
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("issuetype"));
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("reporter"));
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testDefaultedProjectWithoutRequiredFields() throws Exception {
        ProjectService.GetProjectResult getProjectResult = projectService.getProjectByKey(wiredIntegrationTestRule.getLoggedInUser(), "FOOA");
        // Passing false as the last argument leaves the required-field lists empty rather than
        // absent, as the size check of zero shows.
        ListProjectResult listProjectResult = projectExtension.getDefaultedProject(ProjectAccess.BROWSE, getProjectResult.getProject().getId(), false);
        assertEquals(1, listProjectResult.getProjects().size());
        assertEquals("FOOA", listProjectResult.getProjects().get(0).getKey());
        assertEquals(0, listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().size());
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testListProjectsWithRequiredFields() throws Exception {
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, true);
        // listProjects follows the same rule as getDefaultedProject: with the flag true, the first
        // project's first issue type lists summary, issuetype and reporter.
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("summary"));
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("issuetype"));
        assertTrue(listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().contains("reporter"));
    }

    @Test
    @Login(user = ADMIN)
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinition2.class,
            ProjectExtensionTestProjectDefinition3.class})
    public void testListProjectsWithoutRequiredFields() throws Exception {
        // With the flag false, the required-field list of the first issue type has size 0.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, false);
        assertEquals(0, listProjectResult.getProjects().get(0).getIssueTypes().get(0).getRequiredFields().size());
    }

    @Test
    @Login(user = NON_ADMIN)
    @AgileRequirements
    @Projects({ProjectExtensionTestProjectDefinition1.class,
            ProjectExtensionTestProjectDefinitionScrum.class})
    public void testSecurityReadAccessWithAgile() throws Exception {
        // A non-admin user with BROWSE access is expected to see both declared projects, the
        // standard one and the scrum one.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, true);
        assertEquals(2, listProjectResult.getProjects().size());
    }

    @Test
    @Login(user = NON_ADMIN)
    @AgileRequirements(installed = false)
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityReadAccessNoAgile() throws Exception {
        // With agile not installed and one standard project declared, the non-admin user sees that
        // single project.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.BROWSE, null, null, null, true);
        assertEquals(1, listProjectResult.getProjects().size());

    }

    @Test
    @Login(user = NON_ADMIN)
    @AgileRequirements
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityWriteAccessWithAgile() throws Exception {
        // CREATE_ISSUES access is expected to grant the non-admin user the one standard project.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.CREATE_ISSUES, null, null, null, true);
        assertEquals(1, listProjectResult.getProjects().size());

    }

    @Test
    @Login(user = NON_ADMIN)
    @AgileRequirements(installed = false)
    public void testSecurityWriteAccessNoAgile() throws Exception {
        // No @Projects annotation is present, so no project is created for this test and the
        // expected count is 0.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.CREATE_ISSUES, null, null, null, true);
        assertEquals(0, listProjectResult.getProjects().size());

    }

    @Test
    @Login(user = NON_ADMIN)
    @Projects(ProjectExtensionTestProjectDefinition1.class)
    public void testSecurityWriteAccessForAdminAccess() throws Exception {
        // Administering a project is expected to be denied to the non-admin user, so even with
        // FOOA declared the list is empty.
        ListProjectResult listProjectResult = projectExtension.listProjects(ProjectAccess.ADMINISTRATE, null, null, null, true);
        assertEquals(0, listProjectResult.getProjects().size());

    }

    //.. PROJECT DEFINITIONS ....
    private static class ProjectExtensionTestProjectDefinition1 implements ProjectDefinition {

        private static final String PROJECT_KEY = "FOOA";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            // Creates a standard project owned by the admin user with FOOA as both key and name,
            // which the FOOA lookups and the FOO query rely on.
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), "FOOA", "FOOA");
        }
    }

    private static class ProjectExtensionTestProjectDefinition2 implements ProjectDefinition {

        private static final String PROJECT_KEY = "FOOB";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            // Creates a standard project owned by the admin user with FOOB as both key and name.
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), "FOOB", "FOOB");
        }
    }

    private static class ProjectExtensionTestProjectDefinition3 implements ProjectDefinition {

        private static final String PROJECT_KEY = "FOOC";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            // Creates a standard project owned by the admin user with FOOC as both key and name.
            // It is the third project counted by the three-project tests.
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), "FOOC", "FOOC");
        }
    }

    private static class ProjectExtensionTestProjectDefinitionScrum implements ProjectDefinition {

        private final String PROJECT_KEY = "FOOSCRUM";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception {
            // Creates a scrum project owned by the admin user with FOOSCRUM as both key and name.
            // It is used only by tests annotated with @AgileRequirements.
            Project project=utils.getProjectUtils().createScrumProject(utils.getUserUtils().getAdminUser(), "FOOSCRUM", "FOOSCRUM");
            return project;
        }
    }
}
