/*
 * Integration tests for VersionExtension, run against a live Jira through the wired test rules.
 * Jira's own VersionManager is used both to seed versions and to read back what the extension
 * created. One group drives createVersion with anonymous CreateVersionRequest objects and checks
 * either the stored version or the expected exception for a missing permission or an unknown
 * project. The other group drives findVersions with a project id, an optional search term, an
 * optional set of version ids to leave out and a page size, then checks the returned count and the
 * isMoreAvailable flag. Several of these tests seed a fresh standard project built by the nested
 * definition, so their counts cover only the versions they created.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.rm.common.envtestutils.ProjectDefinition;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.WiredTestUtils;
import com.atlassian.rm.common.envtestutils.annotations.AgileRequirements;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.atlassian.rm.common.envtestutils.annotations.Projects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.extensions.projects.ProjectNotFoundException;
import com.alnono.roadmap.common.extensions.versions.CreateVersionPermissionException;
import com.alnono.roadmap.common.extensions.versions.CreateVersionRequest;
import com.alnono.roadmap.common.extensions.versions.ListVersionResult;
import com.alnono.roadmap.common.extensions.versions.VersionData;
import com.alnono.roadmap.common.extensions.versions.VersionExtension;

import it.com.alnono.plugins.jira.testdata.InvisibleToNonAdminProject;
import it.com.alnono.plugins.jira.testdata.ReadOnlyToNonAdminProject;
import it.com.alnono.plugins.jira.testdata.ScrumProject;

import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class VersionExtensionTest extends WiredTestCase
{
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final VersionExtension versionExtension;

    private final VersionManager versionManager;
    
    @Autowired
    public VersionExtensionTest(VersionExtension versionExtension, VersionManager versionManager)
    {
        this.versionExtension = versionExtension;
        this.versionManager = versionManager;
    }

    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed=true)
    @Projects(ScrumProject.class)
    public void testCreateVersion() throws Exception
    {
        // The rule returns the project it built from the ScrumProject definition named in
        // @Projects, so the request targets a real project id.
        final Project scrumProject = wiredIntegrationTestRule.getProject(ScrumProject.class);

        // Name and description are fixed and both UTC dates are null. The test asserts only the
        // name, the description and the owning project.
        final CreateVersionRequest request = new CreateVersionRequest() {

            @Override
            public Long getProjectId() {
                return scrumProject.getId();
            }

            @Override
            public String getName() {
                return "Foo";
            }

            @Override
            public String getDescription() {
                return "Desc";
            }

            @Override
            public Long getStartDateUTC() {
                return null;
            }

            @Override
            public Long getEndDateUTC() {
                return null;
            }
        };

        // The returned id is looked up through VersionManager directly, so the assertions read the
        // version as Jira stores it rather than as the extension reports it.
        final Long versionId = versionExtension.createVersion(request);

        final Version persisted = versionManager.getVersion(versionId);
        Assert.assertEquals("Foo", persisted.getName());
        Assert.assertEquals("Desc", persisted.getDescription());
        Assert.assertEquals(scrumProject.getId(), persisted.getProjectId());

    }

    @Test(expected=CreateVersionPermissionException.class)
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed=true)
    @Projects(ScrumProject.class)
    public void testCreateVersionNoPermission() throws Exception
    {
        // This test sends the same request as the admin test, but logged in as the non-admin user
        // on ScrumProject. It passes only if createVersion throws
        // CreateVersionPermissionException.
        final Project scrumProject = wiredIntegrationTestRule.getProject(ScrumProject.class);

        final CreateVersionRequest request = new CreateVersionRequest() {

            @Override
            public Long getProjectId() {
                return scrumProject.getId();
            }

            @Override
            public String getName() {
                return "Foo";
            }

            @Override
            public String getDescription() {
                return "Desc";
            }

            @Override
            public Long getStartDateUTC() {
                return null;
            }

            @Override
            public Long getEndDateUTC() {
                return null;
            }
        };

        versionExtension.createVersion(request);
    }

    @Test(expected=ProjectNotFoundException.class)
    @Login(user = User.NON_ADMIN)
    public void testCreateVersionNoProject() throws Exception
    {
        // This id is assumed not to exist on the instance, and no @Projects fixture is declared.
        // The test passes only if ProjectNotFoundException comes out, even though the caller is
        // the non-admin user, so a permission exception here would fail it.
        final Long nonExistentId = 999999L;

        final CreateVersionRequest request = new CreateVersionRequest() {

            @Override
            public Long getProjectId() {
                return nonExistentId;
            }

            @Override
            public String getName() {
                return "Foo";
            }

            @Override
            public String getDescription() {
                return "Desc";
            }

            @Override
            public Long getStartDateUTC() {
                return null;
            }

            @Override
            public Long getEndDateUTC() {
                return null;
            }
        };

        versionExtension.createVersion(request);
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testExcluded() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(VersionExtensionTestProjectDefinition.class);

        final List<Version> created = Lists.newArrayList();
        // Seeds 45 versions, named "Version 0" to "Version 44", with a null release date. Each one
        // is kept in the list so its id can be excluded below.
        for(int i = 0; i < 45; i++){
            final Version version = versionManager.createVersion("Version " + i, null, "Foo", project.getId(), null);
            created.add(version);
        }

        // Excludes the versions at positions 17, 21 and 42, so 45 - 3 = 42 remain. With a page
        // size of 100, all 42 fit and isMoreAvailable is false.
        final ListVersionResult versions = versionExtension.findVersions(project.getId(), null, Sets.newHashSet(created.get(17).getId(), created.get(21).getId(), created.get(42).getId()), 100);
        Assert.assertEquals(42L, versions.getVersions().size());
        Assert.assertFalse(versions.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testBaseRetrieval() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(VersionExtensionTestProjectDefinition.class);
        // This overload also takes a start date. Epoch 0 ms and 1 ms give two distinct dates that
        // are easy to compare after the round trip.
        final Version originalVersion = versionManager.createVersion("Name", new Date(0L), new Date(1L), "Description", project.getId(), null);

        // With a null search term and a null exclusion set, every version of the project is
        // returned. The fresh project holds only the one seeded above, so the single VersionData
        // is compared with it field by field.
        final ListVersionResult versions = versionExtension.findVersions(project.getId(), null, null, 100);
        Assert.assertEquals(1L, versions.getVersions().size());
        Assert.assertFalse(versions.isMoreAvailable());

        final VersionData version = versions.getVersions().get(0);
        Assert.assertEquals(originalVersion.getId(), version.getId());
        Assert.assertEquals("Name", version.getName());
        Assert.assertEquals("Description", version.getDescription());
        Assert.assertEquals(new Date(0L), version.getStartDate());
        Assert.assertEquals(new Date(1L), version.getReleaseDate());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testLimitNoSearchTerm() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(VersionExtensionTestProjectDefinition.class);
        // Creates 51 versions against a page size of 50, which is one more than fits. Exactly 50
        // must come back, and isMoreAvailable must be true.
        for(int i = 0; i < 51; i++){
            versionManager.createVersion("Version " + i, null, "Foo", project.getId(), null);
        }

        final ListVersionResult versions = versionExtension.findVersions(project.getId(), null, null, 50);
        Assert.assertEquals(50L, versions.getVersions().size());
        Assert.assertTrue(versions.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testLimitWithSearchTerm() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(VersionExtensionTestProjectDefinition.class);
        for(int i = 0; i < 51; i++){
            versionManager.createVersion("Version " + i, null, "Foo", project.getId(), null);
        }

        // Every seeded name contains "Version", so the term filters nothing out. The same
        // 51-versus-50 paging rule must still hold when a search term is given.
        final ListVersionResult versions = versionExtension.findVersions(project.getId(), "Version", null, 50);
        Assert.assertEquals(50L, versions.getVersions().size());
        Assert.assertTrue(versions.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testSearchTerm() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(VersionExtensionTestProjectDefinition.class);
        // The first two versions swap name and description, so "foo" appears once as a name and
        // once as a description. "bang" appears in neither field of those two.
        versionManager.createVersion("foo", null, "bar", project.getId(), null);
        versionManager.createVersion("bar", null, "foo", project.getId(), null);
        versionManager.createVersion("bang", null, "bang", project.getId(), null);

        // A single hit for "foo" means the search matches version names and not descriptions.
        final ListVersionResult versions = versionExtension.findVersions(project.getId(), "foo", null, 100);
        Assert.assertEquals(1L, versions.getVersions().size());
        Assert.assertFalse(versions.isMoreAvailable());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(VersionExtensionTestProjectDefinition.class)
    public void testNonExistingRetrieval()
    {
        final Long nonExistentId = 999999L;
        // Unlike createVersion, which throws ProjectNotFoundException for an unknown project id,
        // findVersions returns an empty result here. The project built by the rule for this test
        // is not used.
        final ListVersionResult versions = versionExtension.findVersions(nonExistentId, null, null, 100);
        Assert.assertEquals(0L, versions.getVersions().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @Projects(ReadOnlyToNonAdminProject.class)
    public void testReadOnlyAccessRetrieval()
    {
        final Project readOnlyToNonAdminProject = wiredIntegrationTestRule.getProject(ReadOnlyToNonAdminProject.class);
        final ListVersionResult versions = versionExtension.findVersions(readOnlyToNonAdminProject.getId(), null, null, 100);
        // The non-admin user can read this project, so the extension must return as many versions
        // as the project itself reports.
        Assert.assertEquals(readOnlyToNonAdminProject.getVersions().size(), versions.getVersions().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed=true)
    @Projects(InvisibleToNonAdminProject.class)
    public void testInvisibleAccessRetrieval()
    {
        final Project invisibleToNonAdminProject = wiredIntegrationTestRule.getProject(InvisibleToNonAdminProject.class);
        // For a project the non-admin user cannot see, findVersions returns an empty list instead
        // of throwing.
        final ListVersionResult versions = versionExtension.findVersions(invisibleToNonAdminProject.getId(), null, null, 100);
        Assert.assertEquals(0L, versions.getVersions().size());
    }

    @Test
    @Login(user = User.ADMIN)
    @AgileRequirements(installed=true)
    @Projects(InvisibleToNonAdminProject.class)
    public void testInvisibleAccessRetrievalForAdmin()
    {
        final Project invisibleToNonAdminProject = wiredIntegrationTestRule.getProject(InvisibleToNonAdminProject.class);
        final ListVersionResult versions = versionExtension.findVersions(invisibleToNonAdminProject.getId(), null, null, 100);
        // The admin gets every version of the same project. Together with the test above, this
        // shows the empty result comes from the user's access, not from a project with no
        // versions.
        Assert.assertEquals(invisibleToNonAdminProject.getVersions().size(), versions.getVersions().size());
    }

    /**
     * Creates a standard project with the key VETPD, passing the admin user and the key for both
     * remaining arguments. The seeding tests depend on this project starting with no versions, as
     * the single-result check in testBaseRetrieval shows.
     */
    private static class VersionExtensionTestProjectDefinition implements ProjectDefinition
    {
        private static final String PROJECT_KEY = "VETPD";

        @Override
        public Project instantiate(final WiredTestUtils utils) throws Exception {
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), PROJECT_KEY, PROJECT_KEY);
        }
    }
}
