/*
 * Starts the host on the standin_test schema and seeds it through direct SQL with a user, two
 * projects and their issues, versions, issue properties, a plan with a project source and a filter
 * source, and a scenario. The tests then ask the issue service for the plan's issues under
 * different configurations and filters. Each inserted issue's id is recorded with a readable name
 * in NAMES, and names and id translate between item keys and those names, so assertions compare
 * sorted lists such as P-1, Q-1, new-1. All tests share the one plan and scenario built once
 * before them. The one test that sets a project limit deletes that configuration in a finally
 * block so the limit never reaches the other tests.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueService;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The rules of the issue loading from the database (schema standin_test). The plan takes project P (P-1 story to do,
 * team 7, theme 11, fix version v1, parent P-5, baseline 1000 to 2000; P-2 task done two days ago; P-3 excluded from
 * the plan; P-4 bug in the plan's excluded version; P-5 epic done in 2000; P-6 story to do) and the bugs of project Q
 * by a filter (Q-1, not the story Q-2). Its scenario renames P-1 and marks it done, deletes P-6 and adds new-1, a bug
 * of P under P-5.
 */
public class IssueLoadingRulesInHostTest
{
    /**
     * Status id given to the done issues P-2 and P-5 and set on P-1 by the scenario, which is why
     * the status filter on it finds all three.
     */
    private static final String DONE = "10001";
    /**
     * Maps an item key (a jiraissue id as text, or the scenario's own key new-1) to a readable
     * name; it is filled during setup and again when a test inserts issues.
     */
    private static final Map<String, String> NAMES = new HashMap<>();
    private static Launcher launcher;
    private static IssueService issueService;
    private static Scenario scenario;
    private static long plan;
    private static long project;
    private static long otherProject;
    /**
     * Row id of the plan's filter source, used to filter by issue source.
     */
    private static long filterSource;
    /**
     * Upper-cased random user name; it is project P's key and the prefix of the Q and H project
     * keys.
     */
    private static String p;

    @BeforeClass
    public static void startWithAPlanAndAScenario() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
        // Gives each run its own user name and project keys, e.g. "r1a2b3c4d" yields P key
        // "R1A2B3C4D" and Q key "R1A2B3C4DQ".
        final String name = "r" + UUID.randomUUID().toString().substring(0, 8);
        p = name.toUpperCase();
        final String q = p + "Q";
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", name, name);
        // The seeded user becomes the logged-in user, so loading runs as that user; the board test
        // expects an issue of a project without permissions only when permissions are ignored.
        launcher.getBean(JiraAuthenticationContext.class).setLoggedInUser(launcher.getBean(UserManager.class).getUserByName(name));
        issueService = launcher.getBean(IssueService.class);
        project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", p, p);
        otherProject = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", q, q);
        final long story = issue(project, 1, "10001", "10000", "Alpha rocket", null);
        // The resolution date is SQL text evaluated by the database: two days before now, inside
        // the seven-day completed-since window checked later.
        issue(project, 2, "10002", DONE, "Beta engine", "now() - interval '2 days'");
        final long excluded = issue(project, 3, "10002", "10000", "Gamma fuel", null);
        final long inExcludedVersion = issue(project, 4, "10004", "10000", "Delta valve", null);
        // Resolved in 2000, far outside any recent window, so P-5 shows up only when completed
        // issues are asked for or as the parent of a loaded issue.
        final long epic = issue(project, 5, "10000", DONE, "Epsilon launch", "TIMESTAMP '2000-01-01'");
        final long deleted = issue(project, 6, "10001", "10000", "Zeta hatch", null);
        issue(otherProject, 1, "10004", "10000", "Eta bug", null);
        issue(otherProject, 2, "10001", "10000", "Theta story", null);
        final long version = Sql.insert("INSERT INTO projectversion (project, vname) VALUES (?, 'v1') RETURNING id", project);
        final long excludedVersion = Sql.insert("INSERT INTO projectversion (project, vname) VALUES (?, 'vx') RETURNING id", project);
        fixVersion(story, version);
        fixVersion(inExcludedVersion, excludedVersion);
        // P-1's properties hold team 7, theme 11, the epic's id as parent and a baseline from 1000
        // to 2000; the team, theme, parent and date filters all select by these values.
        property(story, "{\"team_id\": \"7\", \"themes\": \"11\", \"parent_id\": \"" + epic + "\", \"baseline_start\": \"1000\", \"baseline_end\": \"2000\"}");
        plan = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Rules') RETURNING \"ID\"");
        // The exclusion names this plan's id, so P-3 is left out of this plan only.
        property(excluded, "{\"exclude_from_plans\": \"" + plan + "\"}");
        final long filter = Sql.insert("INSERT INTO searchrequest (filtername, reqcontent) VALUES ('bugs', ?) RETURNING id",
                "project = " + q + " AND issuetype = Bug");
        Sql.update("INSERT INTO sharepermissions (entityid, entitytype, sharetype) VALUES (?, 'SearchRequest', 'global')", filter);
        // Source values are stored as text, so the ids are converted first.
        source(plan, "Project", String.valueOf(project));
        // Kept so a filter by issue source can ask for this source alone; it should give Q-1 only.
        filterSource = source(plan, "Filter", String.valueOf(filter));
        // Excluding version vx leaves P-4, its only issue, out unless all versions are included.
        Sql.update("INSERT INTO \"AO_D9132D_PLAN_EXCLUDED_VERSION\" (\"PLAN_ID\", \"VERSION_ID\") VALUES (?, ?)", plan, excludedVersion);
        // Theme 11 matches the theme in P-1's properties.
        Sql.update("INSERT INTO \"AO_D9132D_PLAN_THEME\" (\"PLAN_ID\", \"THEME_ID\") VALUES (?, 11)", plan);
        final long scenarioId = Sql.insert("INSERT INTO \"AO_D9132D_SCENARIO\" (\"PLAN_ID\", \"TITLE\") VALUES (?, 'Faster') RETURNING \"ID\"", plan);
        // Updates P-1, keyed by its id as text; each changed column has its _CHANGED flag set. The
        // title 'Alpha rocket v2' lets a text search for "v2" find P-1 only, and the DONE status
        // makes P-1 a completed issue in the scenario.
        Sql.update("INSERT INTO \"AO_D9132D_SCENARIO_ISSUE\" (\"SCENARIO_ID\", \"ITEM_KEY\", \"SCENARIO_TYPE\", \"TITLE\", \"TITLE_CHANGED\", "
                + "\"STATUS_ID\", \"STATUS_ID_CHANGED\") VALUES (?, ?, 'UPDATED', 'Alpha rocket v2', TRUE, ?, TRUE)", scenarioId, String.valueOf(story), DONE);
        // Deleting P-6 in the scenario hides it unless deleted issues are asked for.
        Sql.update("INSERT INTO \"AO_D9132D_SCENARIO_ISSUE\" (\"SCENARIO_ID\", \"ITEM_KEY\", \"SCENARIO_TYPE\") VALUES (?, ?, 'DELETED')",
                scenarioId, String.valueOf(deleted));
        // Adds new-1 with its own key in project P, type 10004, status 10000 and the epic as
        // parent; that parent is why P-5 can be loaded to complete new-1.
        Sql.update("INSERT INTO \"AO_D9132D_SCENARIO_ISSUE\" (\"SCENARIO_ID\", \"ITEM_KEY\", \"SCENARIO_TYPE\", \"TITLE\", \"TITLE_CHANGED\", "
                + "\"PROJECT_ID\", \"PROJECT_ID_CHANGED\", \"TYPE_ID\", \"TYPE_ID_CHANGED\", \"STATUS_ID\", \"STATUS_ID_CHANGED\", \"PARENT_ID\", "
                + "\"PARENT_ID_CHANGED\") VALUES (?, 'new-1', 'ADDED', 'Hire a pilot', TRUE, ?, TRUE, 10004, TRUE, '10000', TRUE, ?, TRUE)",
                scenarioId, project, String.valueOf(epic));
        // new-1 is not a database id, so it is named after itself.
        NAMES.put("new-1", "new-1");
        // Carries only the plan and scenario ids; inScenario loads through it.
        scenario = new Scenario()
        {
            @Override
            public long getPlanId()
            {
                return plan;
            }

            @Override
            public long getScenarioId()
            {
                return scenarioId;
            }
        };
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    /**
     * Inserts an issue and records its name: P- for project, Q- for otherProject and H- for any
     * other project, followed by the issue number. resolved is raw SQL text, and null becomes
     * NULL.
     */
    private static long issue(final long projectId, final long number, final String type, final String status, final String summary, final String resolved)
    {
        final long id = Sql.insert("INSERT INTO jiraissue (project, issuenum, issuetype, issuestatus, summary, resolutiondate) VALUES (?, ?, ?, ?, ?, "
                + (resolved == null ? "NULL" : resolved) + ") RETURNING id", projectId, number, type, status, summary);
        NAMES.put(String.valueOf(id), (projectId == project ? "P-" : projectId == otherProject ? "Q-" : "H-") + number);
        return id;
    }

    private static void fixVersion(final long issue, final long version)
    {
        Sql.update("INSERT INTO nodeassociation (source_node_id, source_node_entity, sink_node_id, sink_node_entity, association_type) "
                + "VALUES (?, 'Issue', ?, 'Version', 'IssueFixVersion')", issue, version);
    }

    private static void property(final long issue, final String json)
    {
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                issue, json);
    }

    private static long source(final long planId, final String type, final String value)
    {
        return Sql.insert("INSERT INTO \"AO_D9132D_PLAN_ISSUE_SOURCE\" (\"PLAN_ID\", \"SOURCE_TYPE\", \"SOURCE_VALUE\") VALUES (?, ?, ?) RETURNING \"ID\"",
                planId, type, value);
    }

    /**
     * Reverse lookup from a name to its item key; the first match wins, and an unknown name makes
     * get throw NoSuchElementException.
     */
    private static String id(final String name)
    {
        return NAMES.entrySet().stream().filter(entry -> entry.getValue().equals(name)).findFirst().get().getKey();
    }

    /**
     * Sorting gives a fixed order for containsExactly: upper case sorts before lower case, so
     * new-1 comes after Q-1. A key missing from NAMES maps to null, and with two or more issues
     * sorting then throws NullPointerException.
     */
    private static List<String> names(final List<Issue> issues)
    {
        return issues.stream().map(issue -> NAMES.get(issue.getItemKey())).sorted().collect(Collectors.toList());
    }

    private static List<String> inScenario(final IssueQueryDataConfigurationBuilder configuration, final IssueQueryFilterBuilder filter) throws Exception
    {
        return names(issueService.getIssues(scenario, configuration.build(), filter.build()).getIssues());
    }

    /**
     * With completed issues, and without the parents that complete the load.
     */
    private static List<String> withCompleted(final IssueQueryFilterBuilder filter) throws Exception
    {
        // Without parent completion P-5 appears only if it matches the filter itself; with the
        // parent filter, for example, the result is P-1 and new-1 without P-5.
        return inScenario(IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true).setPerformParentCompletion(false), filter);
    }

    private static IssueQueryFilterBuilder filter()
    {
        return IssueQueryFilterBuilder.builder();
    }

    /**
     * Loads the plan with no scenario and an empty filter, always including completed issues;
     * setIncludeCompleted also changes the builder passed in.
     */
    private static List<String> inPlan(final IssueQueryDataConfigurationBuilder configuration) throws Exception
    {
        return names(issueService.getIssues(plan, java.util.Optional.empty(), configuration.setIncludeCompleted(true).build(),
                filter().build()).getIssues());
    }

    @Test
    public void thePlanWithoutScenarioLeavesOutItsExcludedIssuesAndVersionsUnlessAsked() throws Exception
    {
        // By default P-3 (excluded property), P-4 (excluded version), Q-2 (not a bug) and P-6 stay
        // as stored. Each flag below brings back only the issue it governs.
        assertThat(inPlan(IssueQueryDataConfigurationBuilder.builder())).containsExactly("P-1", "P-2", "P-5", "P-6", "Q-1");
        assertThat(inPlan(IssueQueryDataConfigurationBuilder.builder().setIncludeExcluded(true))).containsExactly("P-1", "P-2", "P-3", "P-5", "P-6", "Q-1");
        assertThat(inPlan(IssueQueryDataConfigurationBuilder.builder().setIncludeAllVersions(true))).containsExactly("P-1", "P-2", "P-4", "P-5", "P-6", "Q-1");
        assertThat(issueService.getExcludedIssueIdsForPlan(plan)).containsExactly(Long.valueOf(id("P-3")));
    }

    @Test
    public void aBoardAndAJqlSourceFindTheirIssuesAsTheUserMaySeeThemAndTheProjectLimitHolds() throws Exception
    {
        // The hidden project is bound to a new permission scheme with no permission rows.
        final long hidden = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", p + "H", p + "H");
        // The scheme id is given explicitly as the highest id plus one, or 1 on an empty table.
        final long scheme = Sql.one("SELECT COALESCE(MAX(id), 0) + 1 FROM permissionscheme", rs -> rs.getLong(1));
        Sql.update("INSERT INTO permissionscheme (id, name) VALUES (?, 'nobody')", scheme);
        Sql.update("INSERT INTO nodeassociation (source_node_id, source_node_entity, sink_node_id, sink_node_entity, association_type) "
                + "VALUES (?, 'Project', ?, 'PermissionScheme', 'ProjectScheme')", hidden, scheme);
        // Named H-1 because its project is neither P nor Q.
        issue(hidden, 1, "10004", "10000", "Iota secret", null);
        final long epics = Sql.insert("INSERT INTO searchrequest (filtername, reqcontent) VALUES ('epics', ?) RETURNING id",
                "project = " + p + " AND issuetype = Epic");
        Sql.update("INSERT INTO sharepermissions (entityid, entitytype, sharetype) VALUES (?, 'SearchRequest', 'global')", epics);
        // A board over the epics filter; the plan's board source refers to it by id.
        final long board = Sql.insert("INSERT INTO gh_rapidview (name, saved_filter_id, board_type, sprints_enabled, estimate_type) "
                + "VALUES ('epics', ?, 'KANBAN', FALSE, 'ISSUE_COUNT') RETURNING id", epics);
        // A separate plan whose sources are the board and a custom JQL query on the hidden
        // project.
        final long boards = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Boards') RETURNING \"ID\"");
        source(boards, "Board", String.valueOf(board));
        source(boards, "Custom", "project = " + p + "H");

        // Only P-5 because the user may not see H-1; ignoring permissions adds it.
        assertThat(names(issueService.getIssues(boards, java.util.Optional.empty(), IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true)
                .build(), filter().build()).getIssues())).containsExactly("P-5");
        assertThat(names(issueService.getIssues(boards, java.util.Optional.empty(), IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true)
                .setIgnorePermissions(true).build(), filter().build()).getIssues())).containsExactly("H-1", "P-5");
        // the limit holds for each source: the plan's project source and filter source reach one project each
        final long wide = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Wide') RETURNING \"ID\"");
        // One custom query spanning P and Q, so with a limit of one project this source alone
        // exceeds it.
        source(wide, "Custom", "project in (" + p + ", " + p + "Q)");
        Sql.update("INSERT INTO \"AO_D9132D_CONFIGURATION\" (\"PROJECT_LIMIT\") VALUES (1)");
        try
        {
            assertThat(inPlan(IssueQueryDataConfigurationBuilder.builder())).containsExactly("P-1", "P-2", "P-5", "P-6", "Q-1");
            assertThatThrownBy(() -> issueService.getIssues(wide, java.util.Optional.empty(), IssueQueryDataConfigurationBuilder.builder().build(),
                    filter().build())).isInstanceOf(ProjectLimitExceededException.class);
        }
        finally
        {
            // Runs even when an assertion fails, so the limit never reaches other tests.
            Sql.update("DELETE FROM \"AO_D9132D_CONFIGURATION\"");
        }
    }

    @Test
    public void theScenarioAddsAndDeletesIssuesAndItsDeletionsShowWhenAsked() throws Exception
    {
        // P-6 is gone because the scenario deletes it, and the added new-1 is present.
        assertThat(withCompleted(filter())).containsExactly("P-1", "P-2", "P-5", "Q-1", "new-1");
        assertThat(inScenario(IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true).setIncludeDeleted(true), filter()))
                .containsExactly("P-1", "P-2", "P-5", "P-6", "Q-1", "new-1");
    }

    @Test
    public void completedIssuesStayOutUnlessRecentOrParentsOfLoadedOnes() throws Exception
    {
        // P-1 (done in the scenario), P-2 and P-5 are completed and left out; P-5 comes back only
        // as the parent of new-1.
        assertThat(inScenario(IssueQueryDataConfigurationBuilder.builder(), filter())).containsExactly("P-5", "Q-1", "new-1");
        // Without parent completion nothing brings P-5 back.
        assertThat(inScenario(IssueQueryDataConfigurationBuilder.builder().setPerformParentCompletion(false), filter())).containsExactly("Q-1", "new-1");
        // The window is seven days of milliseconds (7 × 86,400,000). P-2, resolved two days ago,
        // falls inside it; P-5 is still loaded as a parent; P-1 has no resolution date in its row
        // and stays out.
        assertThat(inScenario(IssueQueryDataConfigurationBuilder.builder().setIncludeCompleted(true)
                .setIncludeCompletedSince(Optional.of(System.currentTimeMillis() - 7 * 86400000L)), filter())).containsExactly("P-2", "P-5", "Q-1", "new-1");
    }

    @Test
    public void theIssueFiltersTakeTheScenariosValuesWhereItChangesThem() throws Exception
    {
        // Text search matches the scenario's title, not the stored 'Alpha rocket'.
        assertThat(withCompleted(filter().setText(Optional.of("v2")))).containsExactly("P-1");
        // Matching ignores case: "PILOT" finds 'Hire a pilot'.
        assertThat(withCompleted(filter().setText(Optional.of("PILOT")))).containsExactly("new-1");
        // The text can also be an issue key.
        assertThat(withCompleted(filter().setText(Optional.of(p + "-5")))).containsExactly("P-5");
        assertThat(withCompleted(filter().setProjectIds(Optional.of(ImmutableList.of(otherProject))))).containsExactly("Q-1");
        // new-1 counts under P because the scenario sets its project; P-3, P-4 and the deleted P-6
        // stay out.
        assertThat(withCompleted(filter().setProjectIds(Optional.of(ImmutableList.of(project))))).containsExactly("P-1", "P-2", "P-5", "new-1");
        // Q-1 and new-1 are the loaded issues of type 10004; P-4 shares it but is excluded by
        // version.
        assertThat(withCompleted(filter().setIssueTypeIds(Optional.of(ImmutableList.of(10004L))))).containsExactly("Q-1", "new-1");
        assertThat(withCompleted(filter().setStatusIds(Optional.of(ImmutableList.of(DONE))))).containsExactly("P-1", "P-2", "P-5");
        // Item keys can mix the scenario's key and a database id.
        assertThat(withCompleted(filter().setItemKeys(Optional.of(ImmutableSet.of("new-1", id("P-2")))))).containsExactly("P-2", "new-1");
        assertThat(withCompleted(filter().setIssueSources(Optional.of(ImmutableList.of(filterSource))))).containsExactly("Q-1");
        // P-1 gets its parent from its properties and new-1 from the scenario.
        assertThat(withCompleted(filter().setParentItemKeys(Optional.of(ImmutableSet.of(id("P-5")))))).containsExactly("P-1", "new-1");
    }

    @Test
    public void teamsThemesVersionsAndTimeRangesSelectByTheIssuesPropertiesAndFixVersions() throws Exception
    {
        assertThat(withCompleted(filter().setTeamIds(Optional.of(ImmutableList.of("7"))))).containsExactly("P-1");
        assertThat(withCompleted(filter().setTeamIds(Optional.of(ImmutableList.of("8"))))).isEmpty();
        assertThat(withCompleted(filter().setThemeIds(Optional.of(ImmutableList.of("11"))))).containsExactly("P-1");
        // Read as text because version ids are passed as strings.
        final String version = Sql.one("SELECT CAST(id AS VARCHAR) FROM projectversion WHERE project = ? AND vname = 'v1'", rs -> rs.getString(1), project);
        assertThat(withCompleted(filter().setVersionIds(Optional.of(ImmutableList.of(version))))).containsExactly("P-1");
        // The range 1500 to 1800 overlaps P-1's baseline of 1000 to 2000, while a start at 2500
        // lies after its end.
        assertThat(withCompleted(filter().setFromDate(Optional.of(1500L)).setToDate(Optional.of(1800L)))).containsExactly("P-1");
        assertThat(withCompleted(filter().setFromDate(Optional.of(2500L)))).isEmpty();
    }
}
