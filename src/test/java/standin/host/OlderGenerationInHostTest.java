/*
 * Runs the older generation's jobs on a launched host and checks both the printed output and the
 * rows they leave. host() seeds everything with SQL before the launcher starts: three users with
 * their groups, plans of both generations, a project with three issues, and a work item linked to
 * issues 1 and 3. The start-up therefore sees these rows, and the default-permission test reads
 * what start wrote. run() sets standin.user for each job and captures what the job prints. RUN is
 * added to every name, so rows left by earlier runs in the shared schema never clash. The tests
 * share this data, and the delete-issue test removes issue 3.
 */
package standin.host;

import com.atlassian.rm.common.env.license.EnvironmentLicenseService;
import com.atlassian.rm.common.env.license.LicenseErrorType;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.google.common.base.Optional;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The older generation's jobs, run from the launcher on the stand-in host's data (schema standin_test): a plug-in
 * administrator (in the host's administrators' group), a plug-in user (in the software users' group) and a user
 * without access, a plan each may visit, and a work item linked to an issue.
 */
public class OlderGenerationInHostTest
{
    /**
     * Eight characters of a random UUID, used as a suffix on users, groups, plans and the project
     * key.
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    private static final String ADMIN = "a" + RUN;
    private static final String USER = "u" + RUN;
    private static final String OUTSIDER = "o" + RUN;

    private static Launcher launcher;
    private static long planId;
    private static long livePlanId;
    private static String linkedIssue;
    private static String unlinkedIssue;
    private static long workItemId;

    @BeforeClass
    public static void host() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        new StandinActiveObjects().flushAll();
        // Cleared before start, so the init-state row checked later comes from this start.
        Sql.update("DELETE FROM ao_a415df_configuration");
        // Each user gets a group named after its role plus RUN, with a membership row linking
        // them.
        for (final String[] user : new String[][] {{ADMIN, "admins"}, {USER, "users"}, {OUTSIDER, "others"}})
        {
            final String group = user[1] + RUN;
            Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", user[0], user[0]);
            Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", user[0], user[0]);
            Sql.update("INSERT INTO cwd_group (group_name, lower_group_name) VALUES (?, ?)", group, group);
            Sql.update("INSERT INTO cwd_membership (lower_parent_name, lower_child_name) VALUES (?, ?)", group, user[0]);
        }
        Sql.update("INSERT INTO globalpermissionentry (permission, group_id) VALUES ('ADMINISTER', ?)", "admins" + RUN);
        Sql.update("INSERT INTO licenserolesgroup (license_role_name, group_id, primary_group) VALUES ('jira-software', ?, TRUE)", "Users" + RUN);
        planId = Sql.insert("INSERT INTO ao_a415df_plan (title, planning_unit) VALUES (?, 'days') RETURNING id", "Roadmap " + RUN);
        livePlanId = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES (?) RETURNING \"ID\"", "Live " + RUN);
        final long closedPlanId = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES (?) RETURNING \"ID\"", "Closed " + RUN);
        // Only the outsider may view the closed plan.
        Sql.update("INSERT INTO \"AO_D9132D_PERMISSION\" (\"ENTITY_TYPE\", \"ENTITY_ID\", \"HOLDER_TYPE\", \"HOLDER_KEY\", \"PERMISSION\") "
                + "VALUES ('PLAN', ?, 'USER', ?, 'VIEW')", closedPlanId, OUTSIDER);
        // USER's recent plans list the live plan with scenario 4, the closed plan, and the
        // older-generation plan, in that order. The menu test expects the closed plan to be
        // dropped.
        Sql.update("INSERT INTO userpreference (user_key, property_key, text_value) VALUES (?, 'com.alnono.roadmaps-jira.plans.recent.json', ?)", USER,
                "[\"{\\\"planId\\\":" + livePlanId + ",\\\"scenarioId\\\":4,\\\"jpoVersion\\\":2}\", \"{\\\"planId\\\":" + closedPlanId
                        + ",\\\"jpoVersion\\\":2}\", \"{\\\"planId\\\":" + planId + ",\\\"jpoVersion\\\":1}\"]");
        // pcounter 3 matches the three issues inserted next.
        final long project = Sql.insert("INSERT INTO project (pname, pkey, lead, pcounter) VALUES (?, ?, ?, 3) RETURNING id", RUN, "P" + RUN.toUpperCase(), USER);
        // Issue 1 has an original and remaining estimate of 57600 seconds, which is 16 hours;
        // issues 2 and 3 have none.
        Sql.update("INSERT INTO jiraissue (project, issuenum, summary, description, timeoriginalestimate, timeestimate) VALUES (?, 1, 'Login page', 'Users log in', "
                + "57600, 57600), (?, 2, 'Checkout', NULL, NULL, NULL), (?, 3, 'Logout', NULL, NULL, NULL)", project, project, project);
        linkedIssue = "P" + RUN.toUpperCase() + "-1";
        unlinkedIssue = "P" + RUN.toUpperCase() + "-2";
        workItemId = Sql.insert("INSERT INTO ao_a415df_work_item (plan_id, title, details) VALUES (?, 'Login page', 'Users log in') RETURNING id", planId);
        Sql.update("INSERT INTO ao_a415df_estimate (work_item_id, estimate, original_estimate) VALUES (?, 2, 2)", workItemId);
        // The work item is linked to issue 1 under 'jira-issue' and to issue 3 under a second key.
        // Issue 2 stays unlinked.
        Sql.update("INSERT INTO ao_a415df_extension_link (item_type, item_id, extension_key, extension_link) VALUES ('AOWorkItem', ?, 'jira-issue', ?), "
                + "('AOWorkItem', ?, 'jira-issue-stage-1', ?)", workItemId, linkedIssue, workItemId, "P" + RUN.toUpperCase() + "-3");

        launcher = new Launcher();
        launcher.start();
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
        // Clears the user that run() leaves set.
        System.clearProperty("standin.user");
    }

    @Test
    public void theStartSetsUpTheDefaultPermissionsOfANewInstance() throws Exception
    {
        // The start is expected to grant Admin to the administrators' group and FullEditor to the
        // users' group.
        assertThat(Sql.list("SELECT holder_id || ' ' || permission FROM ao_a415df_permission", rs -> rs.getString(1)))
                .contains("admins" + RUN + " Admin", "users" + RUN + " FullEditor");
        assertThat(Sql.<String>one("SELECT config_value FROM ao_a415df_configuration WHERE config_key = 'init-state'", rs -> rs.getString(1))).isEqualTo("1");
    }

    @Test
    public void thePlansMenuShowsEachUserWhatTheUserMaySee() throws Exception
    {
        // The administrator sees only the licence action. USER sees the two recent plans with
        // their URLs and then the "View all plans" action. The outsider's navigation bar is empty.
        assertThat(run(ADMIN, "menu", "plans_menu")).isEqualTo("[plans-menu-actions]\nLicence details  /secure/PortfolioLicenseDetails.jspa\n");
        // the plan of the newer generation that only the outsider may view is left out
        assertThat(run(USER, "menu", "plans_menu")).isEqualTo("[plans-menu-recent]\nLive " + RUN + "  http://localhost:2990/jira/secure/PortfolioPlanView.jspa?id="
                + livePlanId + "&sid=4#backlog\nRoadmap " + RUN + "  http://localhost:2990/jira/secure/PortfolioPlan.jspa?id=" + planId
                + "#backlog\n[plans-menu-actions]\nView all plans  /secure/ManagePlans.jspa\n");
        assertThat(run(OUTSIDER, "menu", "system.top.navigation.bar")).isEqualTo("\n");
        assertThat(run(USER, "menu", "system.top.navigation.bar")).isEqualTo("Plans  /secure/ManagePlans.jspa\n");
    }

    @Test
    public void thePagesShowTheirContentOrThePermissionViolation() throws Exception
    {
        assertThat(run(USER, "web", "ManagePlans")).startsWith("result: success\n").contains("data-access-mode=\"editor-full\"");
        assertThat(run(OUTSIDER, "web", "ManagePlans")).startsWith("result: permissionviolation\n").contains("<h1>Permission violation</h1>");
        assertThat(run(USER, "web", "PortfolioLicenseDetails")).startsWith("result: permissionviolation\n");
        assertThat(run(ADMIN, "web", "PortfolioLicenseDetails")).startsWith("result: success\n")
                .contains("<p>Licence: ").contains(" is not licensed. (Unlicensed)").contains("<p>Purchase date: Unknown</p>");
    }

    @Test
    public void anIssueChangedThroughTheHostUpdatesItsWorkItem() throws Exception
    {
        // Changing the summary and the original estimate of the linked issue should update the
        // work item's title, keep its details, and update its estimates.
        assertThat(run(USER, "update-issue", linkedIssue, "summary=Sign-in page", "timetracking_originalestimate=3d"))
                .isEqualTo(linkedIssue + "\n  summary: Sign-in page\n  timetracking_originalestimate: 3d\n");

        assertThat(Sql.<String>one("SELECT title || '|' || details FROM ao_a415df_work_item WHERE id = ?", rs -> rs.getString(1), workItemId))
                .isEqualTo("Sign-in page|Users log in");
        // 3 days of 8 hours, and the remaining 16 hours as 2 days
        assertThat(Sql.<String>one("SELECT original_estimate || ' ' || estimate FROM ao_a415df_estimate WHERE work_item_id = ?", rs -> rs.getString(1), workItemId))
                .isEqualTo("3 2");

        // A snapshot of all work items. Updating the unlinked issue must leave the list unchanged.
        final String before = Sql.list("SELECT id || title FROM ao_a415df_work_item ORDER BY id", rs -> rs.getString(1)).toString();
        assertThat(run(USER, "update-issue", unlinkedIssue, "summary=Pay")).isEqualTo(unlinkedIssue + "\n  summary: Pay\n");
        assertThat(Sql.list("SELECT id || title FROM ao_a415df_work_item ORDER BY id", rs -> rs.getString(1)).toString()).isEqualTo(before);
    }

    @Test
    public void aDeletedIssueLosesItsLinksToWorkItems() throws Exception
    {
        final String issue = "P" + RUN.toUpperCase() + "-3";

        // Deleting issue 3 must remove its link row as well.
        assertThat(run(USER, "delete-issue", issue)).isEqualTo("Deleted " + issue + "\n");

        assertThat(Sql.<String>one("SELECT extension_link FROM ao_a415df_extension_link WHERE extension_link = ?", rs -> rs.getString(1), issue)).isNull();
    }

    @Test
    public void theNewerGenerationAsksTheLicenceAndThePermissionsThroughTheOlderGenerationsApi() throws Exception
    {
        final EnvironmentLicenseService licenseService = launcher.getBean(EnvironmentLicenseService.class);
        // No licence is seeded, so the service reports Unlicensed.
        assertThat(licenseService.isLicensed()).isFalse();
        assertThat(licenseService.getLicenseInformation().getLicenseErrorType()).isEqualTo(Optional.of(LicenseErrorType.Unlicensed));

        final EnvironmentPluginPermissionsService permissions = launcher.getBean(EnvironmentPluginPermissionsService.class);
        // USER is logged in before the permission check. USER passes the Viewer-or-FullEditor
        // check and fails the Admin check.
        launcher.getBean(com.atlassian.jira.security.JiraAuthenticationContext.class).setLoggedInUser(
                launcher.getBean(com.atlassian.jira.user.util.UserManager.class).getUserByName(USER));
        assertThat(permissions.check(PluginPermission.or(PluginPermission.Viewer, PluginPermission.FullEditor))).isTrue();
        assertThat(permissions.check(PluginPermission.or(PluginPermission.Admin))).isFalse();
    }

    /**
     * Sets the acting user, sends System.out to a buffer while the job runs, and restores it in
     * finally even if the job throws. Platform line separators are turned into "\n" so the
     * expected strings match on any system.
     */
    private static String run(final String user, final String... job) throws Exception
    {
        System.setProperty("standin.user", user);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try
        {
            launcher.run(job);
        }
        finally
        {
            System.setOut(out);
        }
        return new String(printed.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }
}
