/*
 * Runs the launcher's "web", "menu" and "resource" jobs as different users against one database
 * seeded in the schema standin_test, and checks what each job prints: the result line, any
 * redirect and the page or resource content. host() first seeds users, groups and permissions,
 * then runs jobs on a launcher pinned to an old agile version, once before it starts and four
 * times after. It then adds a project, a plan with two scenarios, a hidden plan and a shared
 * report, and starts the launcher the tests share. Each test goes through run, which sets the
 * acting user as a system property and captures System.out while the job runs. Feature rows and
 * application properties that a test changes stay in the shared database unless that test resets
 * them.
 */
package standin.host;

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
 * The newer generation's pages and the create dialog's web resource, run from the launcher's web and resource jobs
 * on the stand-in host's data (schema standin_test): an administrator of the host and the plans, a plans user (full
 * editor), a user without the plug-in's permissions, a plan with a project source and two scenarios, a plan only the
 * administrator may see, and a shared report.
 */
public class ScreensInHostTest
{
    /**
     * Eight hex characters of a random UUID, put into every user, group, project and report hash
     * name so runs against the same schema get different names. With "3f2a9c1b" the administrator
     * is "a3f2a9c1b" and its group is "admins3f2a9c1b".
     */
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    private static final String ADMIN = "a" + RUN;
    private static final String USER = "u" + RUN;
    private static final String OUTSIDER = "o" + RUN;
    /**
     * The shared report's hash; prefixing it with "x" gives a hash that matches no report.
     */
    private static final String HASH = "h" + RUN;
    /**
     * Feature keys switched by setFeature: the first gates the quick create dialog, the second the
     * loading limits page.
     */
    private static final String PROJECTLESS_PLANS = "com.atlassian.portfolio.projectlessPlans";
    private static final String LOADING_LIMITS = "com.atlassian.portfolio.limits.LoadingLimitsConfigurability";

    /**
     * Started at the end of host() after all data is in place, used by run and closed in stop.
     */
    private static Launcher launcher;
    private static long plan;
    private static long defaultScenario;
    /**
     * Inserted after defaultScenario for the same plan; the tests expect every redirect to go to
     * defaultScenario even when this one is asked for.
     */
    private static long otherScenario;
    private static long hiddenPlan;
    /**
     * Output of a job run before the old-agile launcher was started.
     */
    private static String beforeStart;
    /**
     * Outputs of four jobs on the old-agile launcher, in order: manage plans as USER, plan
     * creation as OUTSIDER, setup while logged out, and the create dialog as USER.
     */
    private static String[] withOldAgile;

    @BeforeClass
    public static void host() throws Exception
    {
        // Set before the first Sql call so that all the rows below go into the test schema.
        System.setProperty("standin.db.schema", "standin_test");
        // Each pair is a user name and a group prefix, and the group name gets RUN as well.
        // UUID.toString gives lowercase hex, so the names are already lowercase and can go into
        // the lower_ columns unchanged.
        for (final String[] user : new String[][] {{ADMIN, "admins"}, {USER, "users"}, {OUTSIDER, "others"}})
        {
            final String group = user[1] + RUN;
            Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", user[0], user[0]);
            Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", user[0], user[0]);
            Sql.update("INSERT INTO cwd_group (group_name, lower_group_name) VALUES (?, ?)", group, group);
            Sql.update("INSERT INTO cwd_membership (lower_parent_name, lower_child_name) VALUES (?, ?)", group, user[0]);
        }
        // Only the admins group gets the host's global ADMINISTER permission; this is what makes
        // ADMIN see "isAdmin":true.
        Sql.update("INSERT INTO globalpermissionentry (permission, group_id) VALUES ('ADMINISTER', ?)", "admins" + RUN);

        // the agile add-on in a version older than the plug-in needs; the job comes before the host has started
        System.setProperty("standin.agile.version", "6.0.0");
        // try-with-resources closes the old-agile launcher before the shared one is created, and
        // finally clears the version property so the later launcher does not get it.
        try (Launcher oldAgile = new Launcher())
        {
            beforeStart = runOn(oldAgile, USER, "web", "PortfolioManagePlansView");
            oldAgile.start();
            // Grants the plug-in's Admin permission to the admins group and FullEditor to the
            // users group; the others group gets none. ON CONFLICT DO NOTHING stops the insert
            // from failing when these rows already exist.
            Sql.update("INSERT INTO ao_a415df_permission (holder_type, holder_id, permission) VALUES ('group', ?, 'Admin'), ('group', ?, 'FullEditor') "
                    + "ON CONFLICT DO NOTHING", "admins" + RUN, "users" + RUN);
            // The four runs show the check order. A logged-out user gets permissionviolation,
            // OUTSIDER gets dependencymissing although it also lacks the permission, and the
            // dialog becomes a redirect.
            withOldAgile = new String[] {runOn(oldAgile, USER, "web", "PortfolioManagePlansView"), runOn(oldAgile, OUTSIDER, "web", "PortfolioPlanCreationView"),
                    runOn(oldAgile, null, "web", "PortfolioSetupPlanView", "id=1"), runOn(oldAgile, USER, "web", "PortfolioCreationView", "decorator=dialog")};
        }
        finally
        {
            System.clearProperty("standin.agile.version");
        }

        // Sql.insert returns the id generated by RETURNING. The project key is "S" plus RUN in
        // upper case, for example "S3F2A9C1B".
        final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", RUN, "S" + RUN.toUpperCase());
        Sql.update("INSERT INTO jiraissue (project, issuenum, issuetype, issuestatus, summary) VALUES (?, 1, '10001', '10000', 'Engine')", project);
        // The plug-in's table and column names are quoted because PostgreSQL folds unquoted
        // identifiers to lowercase.
        plan = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Launch') RETURNING \"ID\"");
        // The plan's only source is the project, stored as its id in text form; the project-limit
        // test counts this one project.
        Sql.update("INSERT INTO \"AO_D9132D_PLAN_ISSUE_SOURCE\" (\"PLAN_ID\", \"SOURCE_TYPE\", \"SOURCE_VALUE\") VALUES (?, 'Project', ?)", plan,
                String.valueOf(project));
        defaultScenario = scenario(plan);
        otherScenario = scenario(plan);
        // Only ADMIN gets an explicit EDIT permission on this plan, so USER gets
        // no-plan-permission for it.
        hiddenPlan = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Hidden') RETURNING \"ID\"");
        scenario(hiddenPlan);
        Sql.update("INSERT INTO \"AO_D9132D_PERMISSION\" (\"ENTITY_TYPE\", \"ENTITY_ID\", \"HOLDER_TYPE\", \"HOLDER_KEY\", \"PERMISSION\") "
                + "VALUES ('PLAN', ?, 'USER', ?, 'EDIT')", hiddenPlan, ADMIN);
        // The title contains angle brackets so the report tests can check that it is HTML-escaped.
        // The report points at otherScenario, not the default one.
        Sql.update("INSERT INTO \"AO_D9132D_GENERIC_REPORT\" (\"HASH\", \"PLAN_ID\", \"SCENARIO_ID\", \"TITLE\") VALUES (?, ?, ?, 'Q3 <roadmap>')", HASH, plan,
                otherScenario);
        launcher = new Launcher();
        launcher.start();
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
        // Clears the user left behind by the last run.
        System.clearProperty("standin.user");
    }

    @Test
    public void managePlansShowsThePageWithItsDataToPlansUsersOnly() throws Exception
    {
        assertThat(run(USER, "web", "PortfolioManagePlansView")).startsWith("result: success\n").contains("<div id=\"jpo-manage-plans\">")
                .contains("page-data.plugin-information\">{\"version\":\"1.0-SNAPSHOT\",\"sen\":\"Unknown\"}")
                .contains("\"restUrl\":\"/jira/rest/jpo/1.0\"").contains("\"isAdmin\":false").contains("\"simplePlans\":true")
                .contains("page-data.agile-information\">{\"available\":true,\"version\":\"8.20.0\"");
        // A user without the plug-in's permissions and a logged-out user get the same result.
        assertThat(run(OUTSIDER, "web", "PortfolioManagePlansView")).startsWith("result: permissionviolation\n");
        assertThat(run(null, "web", "PortfolioManagePlansView")).startsWith("result: permissionviolation\n");
    }

    @Test
    public void beforeThePlugInIsReadyAPageShowsNothingAndAMissingDependencyComesBeforeThePermissionButAfterTheLogin()
    {
        // Before start there is no result word and an empty body.
        assertThat(beforeStart).isEqualTo("result: \n\n");
        // manage plans checks no dependency
        assertThat(withOldAgile[0]).startsWith("result: success\n").contains("\"available\":false");
        assertThat(withOldAgile[1]).startsWith("result: dependencymissing\n");
        assertThat(withOldAgile[2]).startsWith("result: permissionviolation\n");
        assertThat(withOldAgile[3]).isEqualTo("result: violation-redirect\nredirect: /secure/PortfolioCreationView.jspa\n");
    }

    @Test
    public void managePortfolioNeedsThePermissionFirstAndThenTheProgramView() throws Exception
    {
        assertThat(run(ADMIN, "web", "PortfolioManagePortfolioView")).startsWith("result: success\n").contains("\"isAdmin\":true");
        setFeature("com.atlassian.portfolio.programView.disabled", true);
        try
        {
            // With the program view disabled even ADMIN gets an empty result, while OUTSIDER still
            // gets permissionviolation, so the permission is checked first.
            assertThat(run(ADMIN, "web", "PortfolioManagePortfolioView")).isEqualTo("result: \n\n");
            assertThat(run(OUTSIDER, "web", "PortfolioManagePortfolioView")).startsWith("result: permissionviolation\n");
        }
        finally
        {
            setFeature("com.atlassian.portfolio.programView.disabled", false);
        }
    }

    @Test
    public void labsNeedAWebSudoSessionAndThePlugInsAdministrators() throws Exception
    {
        // Removing this property turns web sudo on, so ADMIN is sent to the authentication page
        // with the labs page as its destination.
        Sql.update("DELETE FROM application_property WHERE property_key = 'jira.websudo.is.disabled'");
        assertThat(run(ADMIN, "web", "PortfolioLabsView"))
                .isEqualTo("result: none\nredirect: /secure/admin/WebSudoAuthenticate!default.jspa?webSudoDestination=/secure/PortfolioLabsView.jspa\n");
        Sql.update("INSERT INTO application_property (property_key, property_value) VALUES ('jira.websudo.is.disabled', 'true')");
        assertThat(run(ADMIN, "web", "PortfolioLabsView")).startsWith("result: success\n").contains("<h1>Labs</h1>");
        assertThat(run(USER, "web", "PortfolioLabsView")).startsWith("result: permissionviolation\n");
    }

    @Test
    public void loadingLimitsAreForAdministratorsWhenTheyAreConfigurable() throws Exception
    {
        // ON CONFLICT because the labs test may already have added this row; test order is not
        // fixed.
        Sql.update("INSERT INTO application_property (property_key, property_value) VALUES ('jira.websudo.is.disabled', 'true') ON CONFLICT DO NOTHING");
        setFeature(LOADING_LIMITS, false);
        // With the feature off, even an administrator is refused.
        assertThat(run(ADMIN, "web", "PortfolioLoadingLimitsView")).startsWith("result: permissionviolation\n");
        setFeature(LOADING_LIMITS, true);
        assertThat(run(ADMIN, "web", "PortfolioLoadingLimitsView")).startsWith("result: success\n").contains("<h1>Loading limits</h1>");
        assertThat(run(USER, "web", "PortfolioLoadingLimitsView")).startsWith("result: permissionviolation\n");
    }

    @Test
    public void creationOffersThePageTheDialogAndTheQuickDialogToEditors() throws Exception
    {
        setFeature(PROJECTLESS_PLANS, false);
        assertThat(run(USER, "web", "PortfolioCreationView")).startsWith("result: success\n").contains("<div id=\"jpo-create\">");
        assertThat(run(USER, "web", "PortfolioCreationView", "decorator=dialog")).startsWith("result: dialog-create\n<div class=\"jpo-dialog\"");
        // the quick flow needs simple plans and projectless plans on
        assertThat(run(USER, "web", "PortfolioCreationView", "quick=")).startsWith("result: success\n");
        setFeature(PROJECTLESS_PLANS, true);
        assertThat(run(USER, "web", "PortfolioCreationView", "quick=")).startsWith("result: dialog-quick-create\n");
        // Without permissions the quick dialog turns into a redirect to the full creation page.
        assertThat(run(OUTSIDER, "web", "PortfolioCreationView", "quick=")).isEqualTo("result: violation-redirect\nredirect: /secure/PortfolioCreationView.jspa\n");
        assertThat(run(OUTSIDER, "web", "PortfolioCreationView")).startsWith("result: permissionviolation\n");
        assertThat(run(USER, "web", "PortfolioPlanCreationView")).startsWith("result: success\n").contains("data-new-plan-wizard=\"false\"");
        // ADMIN holds only the plug-in's Admin permission and not FullEditor, and is refused the
        // plan creation page.
        assertThat(run(ADMIN, "web", "PortfolioPlanCreationView")).startsWith("result: permissionviolation\n");
    }

    @Test
    public void setupOpensAPlanTheUserMayEdit() throws Exception
    {
        assertThat(run(USER, "web", "PortfolioSetupPlanView", "id=" + plan)).startsWith("result: success\n").contains("<h1>Set up plan</h1>");
        // The cases below cover a plan without permission, an id with no plan, an id that is not a
        // number and no id at all.
        assertThat(run(USER, "web", "PortfolioSetupPlanView", "id=" + hiddenPlan)).startsWith("result: no-plan-permission\n");
        assertThat(run(ADMIN, "web", "PortfolioSetupPlanView", "id=" + hiddenPlan)).startsWith("result: success\n");
        assertThat(run(USER, "web", "PortfolioSetupPlanView", "id=" + (hiddenPlan + 1000))).startsWith("result: plan-not-found\n");
        assertThat(run(USER, "web", "PortfolioSetupPlanView", "id=first")).startsWith("result: plan-not-found\n");
        assertThat(run(USER, "web", "PortfolioSetupPlanView")).startsWith("result: plan-not-found\n");
    }

    @Test
    public void simplePlansSendTheUserToThePlansDefaultScenarioAndRememberTheVisit() throws Exception
    {
        // Every run on the plan is expected to redirect to its default scenario, whatever sid is
        // passed.
        final String toDefault = "result: none\nredirect: /secure/PortfolioPlanView.jspa?id=" + plan + "&sid=" + defaultScenario + "\n";
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan)).isEqualTo(toDefault);
        // the administrator holds only the plans permission Admin
        assertThat(run(ADMIN, "web", "PortfolioSimplePlansView", "id=" + plan)).isEqualTo(toDefault);
        // The redirect ignores the requested sid, but the visit is stored with it.
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan, "sid=" + otherScenario)).isEqualTo(toDefault);
        // The recent plans list is read from the user's preference. Backslashes are stripped so
        // the escaped JSON can be matched as plain text.
        assertThat(Sql.<String>one("SELECT text_value FROM userpreference WHERE user_key = ? AND property_key = 'com.alnono.roadmaps-jira.plans.recent.json'",
                rs -> rs.getString(1).replace("\\", ""), USER)).contains("{\"planId\":" + plan + ",\"scenarioId\":" + otherScenario + ",\"jpoVersion\":2}");
        // The plans menu links to the plan with the remembered scenario and the backlog anchor.
        assertThat(run(USER, "menu", "plans_menu")).contains("Launch  http://localhost:2990/jira/secure/PortfolioPlanView.jspa?id=" + plan + "&sid="
                + otherScenario + "#backlog");
        // a scenario id that is no number counts as none
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan, "sid=latest")).isEqualTo(toDefault);
        // If ids are handed out in insert order, this is the hidden plan's scenario, so it is a
        // scenario of another plan; +1000 matches no scenario at all.
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan, "sid=" + (otherScenario + 1))).startsWith("result: scenario-not-found\n");
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan, "sid=" + (otherScenario + 1000))).startsWith("result: scenario-not-found\n");
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + hiddenPlan)).startsWith("result: no-plan-permission\n");
        assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=x")).startsWith("result: plan-not-found\n");
        assertThat(run(USER, "web", "PortfolioSimplePlansView")).startsWith("result: plan-not-found\n");
        // OUTSIDER gets no-plan-permission here, not permissionviolation.
        assertThat(run(OUTSIDER, "web", "PortfolioSimplePlansView", "id=" + plan)).startsWith("result: no-plan-permission\n");
        assertThat(run(null, "web", "PortfolioSimplePlansView", "id=" + plan)).startsWith("result: permissionviolation\n");
    }

    @Test
    public void aSharedReportOpensByItsHashAsAPageOrEmbedded() throws Exception
    {
        // A user without the plug-in's permissions can still open a shared report by its hash, and
        // the title is escaped as &lt; and &gt;.
        assertThat(run(OUTSIDER, "web", "PortfolioGenericReportView", "hash=" + HASH)).startsWith("result: success\n")
                .contains("<title>Q3 &lt;roadmap&gt;</title>").contains("data-shared=\"true\" data-headerless=\"false\"");
        assertThat(run(USER, "web", "PortfolioGenericReportView", "hash=" + HASH, "embed=true")).startsWith("result: success-headerless\n")
                .contains("data-title=\"Q3 &lt;roadmap&gt;\"");
        assertThat(run(USER, "web", "PortfolioGenericReportView", "hash=x" + HASH)).startsWith("result: shared-report-not-found\n");
        assertThat(run(USER, "web", "PortfolioGenericReportView")).startsWith("result: shared-report-not-found\n");
        // Logged out, the page gives permissionviolation, while the embedded view gives its own
        // headerless result.
        assertThat(run(null, "web", "PortfolioGenericReportView", "hash=" + HASH)).startsWith("result: permissionviolation\n");
        assertThat(run(null, "web", "PortfolioGenericReportView", "hash=" + HASH, "embed=true")).startsWith("result: not-logged-in-headerless\n");
    }

    @Test
    public void aPlanWhoseSourcesReachMoreProjectsThanTheLimitIsNotOpened() throws Exception
    {
        // Empties the configuration and sets a project limit of 0, so the plan's single project is
        // over the limit. finally empties the table again for the other tests.
        Sql.update("DELETE FROM \"AO_D9132D_CONFIGURATION\"");
        Sql.update("INSERT INTO \"AO_D9132D_CONFIGURATION\" (\"PROJECT_LIMIT\") VALUES (0)");
        try
        {
            assertThat(run(USER, "web", "PortfolioSimplePlansView", "id=" + plan, "sid=" + defaultScenario)).startsWith("result: projectlimitexceeded\n");
            assertThat(run(USER, "web", "PortfolioGenericReportView", "hash=" + HASH)).startsWith("result: projectlimitexceeded\n");
            // The embedded report shows a headerless error instead of projectlimitexceeded.
            assertThat(run(USER, "web", "PortfolioGenericReportView", "hash=" + HASH, "embed=true")).startsWith("result: shared-report-error-headerless\n");
        }
        finally
        {
            Sql.update("DELETE FROM \"AO_D9132D_CONFIGURATION\"");
        }
    }

    @Test
    public void theCreateDialogsResourceIsServedToPlansUsersAndOnAHostedHostOnlyWithALicence() throws Exception
    {
        // The resource address ends with a flag that the expected outputs set to true only when
        // the resource is served.
        final String address = "/jira/download/batch/com.alnono.roadmaps-jira:create-dialog?jpo.create-dialog=";
        assertThat(run(USER, "resource", "create-dialog")).isEqualTo(address + "true\nserved: true\n");
        assertThat(run(OUTSIDER, "resource", "create-dialog")).isEqualTo(address + "false\nserved: false\n");
        assertThat(run(null, "resource", "create-dialog")).isEqualTo(address + "false\nserved: false\n");
        // With this feature on the host counts as hosted. No licence row is seeded, so even USER
        // is not served.
        setFeature("com.atlassian.jira.config.CoreFeatures.ON_DEMAND", true);
        try
        {
            assertThat(run(USER, "resource", "create-dialog")).isEqualTo(address + "false\nserved: false\n");
        }
        finally
        {
            setFeature("com.atlassian.jira.config.CoreFeatures.ON_DEMAND", false);
        }
    }

    private static long scenario(final long planId)
    {
        // Returns the generated scenario id; host() relies on the first one made for a plan being
        // its default.
        return Sql.insert("INSERT INTO \"AO_D9132D_SCENARIO\" (\"PLAN_ID\", \"TITLE\") VALUES (?, 'Scenario') RETURNING \"ID\"", planId);
    }

    private static void setFeature(final String key, final boolean on)
    {
        // Deleting first means repeated calls never leave two rows, and "off" means no row at all.
        Sql.update("DELETE FROM feature WHERE feature_name = ?", key);
        if (on)
        {
            Sql.update("INSERT INTO feature (feature_name, feature_type) VALUES (?, 'site')", key);
        }
    }

    private static String run(final String user, final String... job) throws Exception
    {
        return runOn(launcher, user, job);
    }

    private static String runOn(final Launcher host, final String user, final String... job) throws Exception
    {
        // With no user property the job runs logged out.
        if (user == null)
        {
            System.clearProperty("standin.user");
        }
        else
        {
            System.setProperty("standin.user", user);
        }
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures everything the job prints; finally puts the old stream back even when the job
        // throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try
        {
            host.run(job);
        }
        finally
        {
            System.setOut(out);
        }
        // Line separators are turned into "\n" so the expected strings hold on every platform.
        return new String(printed.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }
}
