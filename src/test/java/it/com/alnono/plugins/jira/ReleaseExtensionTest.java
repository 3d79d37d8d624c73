/*
 * Integration tests for the release extension, run against a live version store. Each test creates
 * or looks up a version in a project built for it. Sync tests send a bulk request through
 * synchronizeReleaseData, read the version back through VersionManager, and check which fields
 * changed and how many violation messages came back. Retrieval tests ask getReleasesExtensionData
 * for a set of link strings and check the enrichment map it returns. A Mockito mock sets which
 * single field a sync request touches. Dates are checked against one threshold: START_INSTANT lies
 * below it and RELEASE_INSTANT above, so a date's side shows which of the two values it now holds.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.jira.exception.CreateException;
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
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtension;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionDataRequest;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionLinkData;
import com.alnono.roadmap.common.extensions.releases.ReleaseSyncResult;
import com.alnono.roadmap.common.extensions.releases.ReleasesExtensionData;
import com.alnono.roadmap.common.extensions.releases.VersionsBulkSyncRequest;
import com.alnono.roadmap.common.handlers.sync.releases.ValidReleaseSyncRequest;
import com.alnono.roadmap.common.handlers.sync.releases.VersionsBulkSyncRequestImpl;

import it.com.alnono.plugins.jira.testdata.InvisibleToNonAdminProject;
import it.com.alnono.plugins.jira.testdata.ReadOnlyToNonAdminProject;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

import javax.annotation.Nonnull;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The class runs under a class rule and a method rule from the wired test factory. Its
 * collaborators come in through the autowired constructor, not from local construction.
 */
public class ReleaseExtensionTest extends WiredTestCase
{

    /**
     * Every default version gets this name. The rename tests use the string written twice,
     * "versionNameversionName", as the new name.
     */
    private static final String VERSION_NAME = "versionName";

    /**
     * Stored on every default version and read back unchanged by testSuccessfulRetrieval.
     */
    private static final String VERSION_DESCRIPTION = "versionDescription";

    /**
     * Start date of default versions. Both it and the 1 used in testEndUpdate lie below the
     * threshold in assertStart.
     */
    private static final long START_INSTANT = 0l;

    /**
     * Release date of default versions. It lies above the threshold, so assertRelease passes for
     * it and assertStart fails.
     */
    private static final long RELEASE_INSTANT = 123234231234l;

    @Rule
    public final WiredIntegrationTestMethodRule        wiredIntegrationTestRule = WiredTestRuleFactory
                                                                                        .methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule  WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory
                                                                                                 .classRule();

    private final ReleaseExtension                     releaseExtension;

    private final VersionManager                       versionManager;

    /**
     * Spring injects the extension under test and the manager used to create versions and read
     * them back.
     */
    @Autowired
    public ReleaseExtensionTest(ReleaseExtension extension, VersionManager versionManager)
    {
        this.releaseExtension = extension;
        this.versionManager = versionManager;
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testNameUpdate() throws Exception
    {
        // Fetch the project that the rule built from the definition class named in @Projects.
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        // The test starts from a fresh version named VERSION_NAME, running from START_INSTANT to
        // RELEASE_INSTANT.
        Version originalVersion = createDefaultVersion(project);

        // Bulk request for this one version id, with only the name flag set. The two date slots
        // are null, and the fifth argument is the new name, "versionNameversionName".
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createNameUpdate(), null, null, VERSION_NAME + VERSION_NAME);

        // An admin rename is expected to go through with no violation messages.
        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);
        Assert.assertTrue(result.getViolationMessages().isEmpty());
        // Re-read the version by id so the asserts see what was stored by the sync.
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME + VERSION_NAME, resultVersion.getName());
        // Only the name was flagged, so both dates must stay on their sides of the threshold:
        // start below, release above.
        assertStart(resultVersion.getStartDate().getTime());
        assertRelease(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testNameUpdateNonAdmin() throws Exception
    {
        // Same setup and request as testNameUpdate, but the test runs as NON_ADMIN.
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createNameUpdate(), null, null, VERSION_NAME + VERSION_NAME);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);
        // The rename is refused, and exactly one violation message is reported.
        Assert.assertFalse(result.getViolationMessages().isEmpty());
        Assert.assertEquals(1l, result.getViolationMessages().size());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        // The stored name and both dates must still equal those of the version as first created.
        Assert.assertEquals(originalVersion.getName(), resultVersion.getName());
        Assert.assertEquals(originalVersion.getStartDate().getTime(), resultVersion.getStartDate().getTime());
        Assert.assertEquals(originalVersion.getReleaseDate().getTime(), resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testStartUpdate() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        // Only the start-date flag is set, and RELEASE_INSTANT goes in the third slot. The asserts
        // below expect that value to become the new start date.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createStartUpdate(), RELEASE_INSTANT, null, null);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);
        Assert.assertTrue(result.getViolationMessages().isEmpty());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME, resultVersion.getName());
        // The start date now holds RELEASE_INSTANT, so it passes the above-threshold check. The
        // release date keeps its original value.
        assertRelease(resultVersion.getStartDate().getTime());
        assertRelease(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testStartUpdateToNull() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        // The start-date flag is set with a null third argument. The sync is expected to clear the
        // start date rather than skip it.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createStartUpdate(), null, null, null);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);

        Assert.assertTrue(result.getViolationMessages().isEmpty());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME, resultVersion.getName());
        // The cleared start date reads back as null, while the release date is left above the
        // threshold.
        Assert.assertNull(resultVersion.getStartDate());
        assertRelease(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testEndUpdate() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        // The release-date flag is set with 1 in the fourth slot. Since 1 is below the threshold,
        // both dates pass assertStart afterwards.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createReleaseUpdate(), null, 1l, null);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);

        Assert.assertTrue(result.getViolationMessages().isEmpty());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME, resultVersion.getName());
        assertStart(resultVersion.getStartDate().getTime());
        assertStart(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testUpdateDuplicateVersionName() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        // No other version in the project has the new name here. So, unlike
        // testNameUpdateWithDuplicateName, the rename is expected to succeed.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createNameUpdate(), null, null, VERSION_NAME + VERSION_NAME);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);

        Assert.assertTrue(result.getViolationMessages().isEmpty());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME + VERSION_NAME, resultVersion.getName());
        assertStart(resultVersion.getStartDate().getTime());
        assertRelease(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testReleaseUpdateToNull() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);

        // The release-date flag is set with a null fourth argument. The release date is expected
        // to be cleared, while the start date stays below the threshold.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createReleaseUpdate(), null, null, null);

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);
        Assert.assertTrue(result.getViolationMessages().isEmpty());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME, resultVersion.getName());
        Assert.assertNull(resultVersion.getReleaseDate());
        assertStart(resultVersion.getStartDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testNameUpdateWithDuplicateName() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        Version originalVersion = createDefaultVersion(project);
        // A second version in the same project already holds the target name,
        // "versionNameversionName", with the same dates and description.
        Version blockingVersion = versionManager.createVersion(VERSION_NAME + VERSION_NAME, new Date(START_INSTANT),
                new Date(RELEASE_INSTANT), VERSION_DESCRIPTION, project.getId(), null);

        // Ask to rename the original version to the blocking version's name.
        final VersionsBulkSyncRequest request = new VersionsBulkSyncRequestImpl(Sets.newHashSet(originalVersion.getId()
                .toString()), createNameUpdate(), null, null, blockingVersion.getName());

        final ReleaseSyncResult result = releaseExtension.synchronizeReleaseData(request);
        // The name clash yields exactly one violation message. The original keeps its name and
        // both dates.
        Assert.assertEquals(1l, result.getViolationMessages().size());
        Version resultVersion = versionManager.getVersion(originalVersion.getId());

        Assert.assertEquals(VERSION_NAME, resultVersion.getName());
        assertStart(resultVersion.getStartDate().getTime());
        assertRelease(resultVersion.getReleaseDate().getTime());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testSuccessfulRetrieval() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        final Version originalVersion = createDefaultVersion(project);

        // Anonymous request whose one link is the version's id as a decimal string. The asserts
        // below expect it to be resolved to that version.
        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                // Copying a one-element set gives a one-element set holding the id.
                return Sets.newHashSet(Sets.newHashSet(originalVersion.getId().toString()));
            }
        };

        final ReleasesExtensionData versions = releaseExtension.getReleasesExtensionData(request);
        // The enrichment map is keyed by the requested link string. Its value is cast to
        // ReleaseExtensionLinkData so the version's fields can be read.
        ReleaseExtensionLinkData resultData = (ReleaseExtensionLinkData) versions.getEnrichtmentData().get(
                originalVersion.getId().toString());

        // The project definition passes PROJECT_KEY as both key and name, so both fields are
        // compared with it.
        Assert.assertEquals(ReleaseExtensionTestProjectDefinitionAdmin.PROJECT_KEY, resultData.getProjectKey());
        Assert.assertEquals(ReleaseExtensionTestProjectDefinitionAdmin.PROJECT_KEY, resultData.getProjectName());
        Assert.assertEquals(VERSION_DESCRIPTION, resultData.getVersionDescription());
        Assert.assertEquals(VERSION_NAME, resultData.getVersionName());
        // The link reported back is the same id string that was requested.
        Assert.assertEquals(originalVersion.getId().toString(), resultData.getLink());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testUnknownVersionId() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        createDefaultVersion(project);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                // A numeric link that matches no version is expected to be dropped, leaving an
                // empty map rather than throwing.
                return Sets.newHashSet(Sets.newHashSet("99999"));
            }
        };

        final ReleasesExtensionData versions = releaseExtension.getReleasesExtensionData(request);
        Assert.assertTrue(versions.getEnrichtmentData().isEmpty());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testStringLink() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        createDefaultVersion(project);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                // A link that is not a number is expected to be dropped as well, again leaving an
                // empty map.
                return Sets.newHashSet(Sets.newHashSet("lnk"));
            }
        };

        final ReleasesExtensionData versions = releaseExtension.getReleasesExtensionData(request);
        Assert.assertTrue(versions.getEnrichtmentData().isEmpty());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(ReleaseExtensionTestProjectDefinitionAdmin.class)
    public void testEmptyStringLinkSetIsOk() throws Exception
    {
        Project project = wiredIntegrationTestRule.getProject(ReleaseExtensionTestProjectDefinitionAdmin.class);
        createDefaultVersion(project);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                // An empty link set is expected to give an empty map.
                return Sets.newHashSet(Sets.newHashSet());
            }
        };

        final ReleasesExtensionData versions = releaseExtension.getReleasesExtensionData(request);
        Assert.assertTrue(versions.getEnrichtmentData().isEmpty());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @AgileRequirements(installed = true)
    @Projects(InvisibleToNonAdminProject.class)
    public void testNonAdminGetsNoVersionInformation() throws Exception
    {
        // This test creates no version itself. It uses the last of the versions the project
        // already has.
        final Project project = wiredIntegrationTestRule.getProject(InvisibleToNonAdminProject.class);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                // Link to the id of the project's last version, as found by getVersionId.
                return Sets.newHashSet(Sets.newHashSet(getVersionId(project.getVersions())));
            }
        };

        final ReleasesExtensionData data = releaseExtension.getReleasesExtensionData(request);
        // As NON_ADMIN on this project, the data for that version is withheld, so the map is
        // empty.
        Assert.assertTrue(data.getEnrichtmentData().isEmpty());
    }

    @Test
    @Login(user = User.ADMIN)
    @Projects(InvisibleToNonAdminProject.class)
    public void testAdminGetsVersionInformation() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(InvisibleToNonAdminProject.class);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                return Sets.newHashSet(Sets.newHashSet(getVersionId(project.getVersions())));
            }
        };

        final ReleasesExtensionData data = releaseExtension.getReleasesExtensionData(request);
        // As ADMIN on the same project definition, the same request returns one entry.
        Assert.assertEquals(1l, data.getEnrichtmentData().size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    @Projects(ReadOnlyToNonAdminProject.class)
    public void testNonAdminGetsNoVersionInformationForReadOnlyProject() throws Exception
    {
        final Project project = wiredIntegrationTestRule.getProject(ReadOnlyToNonAdminProject.class);

        final ReleaseExtensionDataRequest request = new ReleaseExtensionDataRequest()
        {
            @Nonnull
            @Override
            public Set<String> getExtensionLinks()
            {
                return Sets.newHashSet(Sets.newHashSet(getVersionId(project.getVersions())));
            }
        };

        final ReleasesExtensionData data = releaseExtension.getReleasesExtensionData(request);
        // On this project a NON_ADMIN request for the last version returns one entry.
        Assert.assertEquals(1l, data.getEnrichtmentData().size());
    }

    /**
     * Creates the starting version in the given project: VERSION_NAME, START_INSTANT to
     * RELEASE_INSTANT, and VERSION_DESCRIPTION. Any CreateException from the manager is passed on
     * to the test.
     */
    private Version createDefaultVersion(Project project) throws CreateException
    {
        return versionManager.createVersion(VERSION_NAME, new Date(START_INSTANT), new Date(RELEASE_INSTANT),
                VERSION_DESCRIPTION, project.getId(), null);
    }

    /**
     * Only isSyncName is stubbed to true. Unstubbed boolean methods on a Mockito mock return
     * false, so start and release date sync stay off.
     */
    private static ValidReleaseSyncRequest createNameUpdate()
    {
        final ValidReleaseSyncRequest mock = Mockito.mock(ValidReleaseSyncRequest.class);
        Mockito.when(mock.isSyncName()).thenReturn(true);
        return mock;
    }

    /**
     * Stubs only isSyncStartDate to true; the name and release-date flags return false.
     */
    private ValidReleaseSyncRequest createStartUpdate()
    {
        final ValidReleaseSyncRequest mock = Mockito.mock(ValidReleaseSyncRequest.class);
        Mockito.when(mock.isSyncStartDate()).thenReturn(true);
        return mock;
    }

    /**
     * Stubs only isSyncReleaseDate to true; the name and start-date flags return false.
     */
    private ValidReleaseSyncRequest createReleaseUpdate()
    {
        final ValidReleaseSyncRequest mock = Mockito.mock(ValidReleaseSyncRequest.class);
        Mockito.when(mock.isSyncReleaseDate()).thenReturn(true);
        return mock;
    }

    /**
     * Passes only for times strictly above 61617115617. RELEASE_INSTANT (123234231234) passes;
     * START_INSTANT (0) does not.
     */
    private void assertRelease(long time)
    {
        Assert.assertTrue(time > 61617115617l);
    }

    private void assertStart(long time)
    {
        // Strict less-than against the same threshold as assertRelease, so a time equal to it
        // fails both checks.
        Assert.assertTrue(time < 61617115617l);
    }

    private String getVersionId(Collection<Version> versions)
    {
        // Takes the last version in the collection's iteration order. Iterables.getLast throws
        // NoSuchElementException if the project has no versions.
        Version version = Iterables.getLast(versions);
        return version.getId().toString();
    }

    /**
     * Project definition used by 12 of the 15 tests. It creates a standard project with the admin
     * user, passing PROJECT_KEY as both key and name.
     */
    private static class ReleaseExtensionTestProjectDefinitionAdmin implements ProjectDefinition
    {

        public final static String PROJECT_KEY = "RETPDA";

        @Override
        public Project instantiate(WiredTestUtils utils) throws Exception
        {
            return utils.getProjectUtils().createStandardProject(utils.getUserUtils().getAdminUser(), PROJECT_KEY,
                    PROJECT_KEY);

        }
    }

}
