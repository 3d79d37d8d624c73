/*
 * Seeds a user, two projects with issues, a filter, a plan with project and filter sources, an
 * exclusion property, an issue link, a scenario, and a second plan whose only permission row
 * belongs to another user. The tests run JQL through the launcher's jql call and compare its text:
 * the matching issue keys joined by newlines, or the function's message. The seeded user name is
 * also put in the standin.user system property, which stop clears after closing the launcher. One
 * test adds a site feature row and deletes it in a finally block so the other tests run without
 * it.
 */
package com.atlassian.rm.jpo.jql.functions;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The function issuesInPlan as the launcher's jql job reaches it (schema standin_test). The plan takes its issues from
 * a project (-1 to do, -2 done, -3 excluded from the plan) and from a filter on a second project (its bug -1, not its
 * story -2); a scenario of the plan renames -1 and adds an issue of its own; -1 blocks the second project's bug.
 */
public class IssuesInPlanJobsInHostTest
{
    /**
     * Feature name stored as a site feature in the last test.
     */
    private static final String FEATURE = "com.atlassian.rm.portfolio.vertigo.issueloading.Database";
    private static Launcher launcher;
    private static String key;
    private static String other;
    private static long plan;
    private static long hiddenPlan;

    @BeforeClass
    public static void startWithAPlan()
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
        final String name = "i" + UUID.randomUUID().toString().substring(0, 8);
        key = name.toUpperCase();
        other = key + "B";
        System.setProperty("standin.user", name);
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", name, name);
        final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", key, key);
        final long otherProject = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", other, other);
        // -1 has status 10000 and -2 has status 10001; only -2 is expected when the query adds
        // status = Done.
        final long todo = issue(project, 1, "10001", "10000");
        issue(project, 2, "10002", "10001");
        // Excluded from this plan by the property written below.
        final long excluded = issue(project, 3, "10002", "10000");
        final long bug = issue(otherProject, 1, "10004", "10000");
        issue(otherProject, 2, "10001", "10000");
        final long filter = Sql.insert("INSERT INTO searchrequest (filtername, reqcontent) VALUES ('bugs', ?) RETURNING id",
                "project = " + other + " AND issuetype = Bug");
        Sql.update("INSERT INTO sharepermissions (entityid, entitytype, sharetype) VALUES (?, 'SearchRequest', 'global')", filter);
        plan = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Launch') RETURNING \"ID\"");
        source(plan, "Project", project);
        source(plan, "Filter", filter);
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                excluded, "{\"exclude_from_plans\": \"" + plan + "\"}");
        // Links -1 to the second project's bug.
        Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (10000, ?, ?)", todo, bug);
        final long scenario = Sql.insert("INSERT INTO \"AO_D9132D_SCENARIO\" (\"PLAN_ID\", \"TITLE\") VALUES (?, 'Faster') RETURNING \"ID\"", plan);
        // Two scenario rows in one insert: a title change for -1 and an added issue new-1. The
        // expected JQL output lists only stored issue keys, without new-1.
        Sql.update("INSERT INTO \"AO_D9132D_SCENARIO_ISSUE\" (\"SCENARIO_ID\", \"ITEM_KEY\", \"SCENARIO_TYPE\", \"TITLE\", \"TITLE_CHANGED\") VALUES "
                + "(?, ?, 'UPDATED', 'Faster design', TRUE), (?, 'new-1', 'ADDED', 'Hire a pilot', TRUE)", scenario, String.valueOf(todo), scenario);
        // This plan has a project source, but its only permission row grants EDIT to another user
        // key; the test expects the function's "may not see" message for it.
        hiddenPlan = Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Hidden') RETURNING \"ID\"");
        source(hiddenPlan, "Project", otherProject);
        Sql.update("INSERT INTO \"AO_D9132D_PERMISSION\" (\"ENTITY_TYPE\", \"ENTITY_ID\", \"HOLDER_TYPE\", \"HOLDER_KEY\", \"PERMISSION\") "
                + "VALUES ('PLAN', ?, 'USER', 'somebody-else', 'EDIT')", hiddenPlan);
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
        System.clearProperty("standin.user");
    }

    private static long issue(final long project, final long number, final String type, final String status)
    {
        return Sql.insert("INSERT INTO jiraissue (project, issuenum, issuetype, issuestatus, summary) VALUES (?, ?, ?, ?, 'Issue') RETURNING id",
                project, number, type, status);
    }

    /**
     * Source values are stored as text.
     */
    private static void source(final long planId, final String type, final long value)
    {
        Sql.update("INSERT INTO \"AO_D9132D_PLAN_ISSUE_SOURCE\" (\"PLAN_ID\", \"SOURCE_TYPE\", \"SOURCE_VALUE\") VALUES (?, ?, ?)",
                planId, type, String.valueOf(value));
    }

    @Test
    public void theFunctionFindsThePlansIssuesWithTheCompletedOnesAndWithoutTheExcludedOne()
    {
        // -2 is included although done, -3 is left out by its exclusion, and the second project's
        // story does not match the bug filter.
        assertThat(launcher.jql("issue in issuesInPlan(" + plan + ")")).isEqualTo(key + "-1\n" + key + "-2\n" + other + "-1");
        assertThat(launcher.jql("issue in issuesInPlan(" + plan + ") AND status = Done")).isEqualTo(key + "-2");
    }

    @Test
    public void anUnknownPlanAndAPlanTheUserMayNotSeeGiveTheFunctionsMessages()
    {
        // An id a million above the plan's, taken as one with no plan.
        assertThat(launcher.jql("issue in issuesInPlan(" + (plan + 1000000) + ")"))
                .isEqualTo("There is no plan " + (plan + 1000000) + " for function 'issuesInPlan'.");
        assertThat(launcher.jql("issue in issuesInPlan(" + hiddenPlan + ")"))
                .isEqualTo("You may not see and change the plan " + hiddenPlan + " given to function 'issuesInPlan'.");
        // A non-numeric argument gives a message rather than a result.
        assertThat(launcher.jql("issue in issuesInPlan(x)")).isEqualTo("The function 'issuesInPlan(x)' could not be checked.");
    }

    @Test
    public void theFunctionTakesTheIssueServiceWhetherTheDatabaseLoadingFeatureIsOnOrOff()
    {
        Sql.update("INSERT INTO feature (feature_name, feature_type) VALUES (?, 'site')", FEATURE);
        try
        {
            // Same output as with the feature off.
            assertThat(launcher.jql("issue in issuesInPlan(" + plan + ")")).isEqualTo(key + "-1\n" + key + "-2\n" + other + "-1");
        }
        finally
        {
            // Runs even when the assertion fails, so the feature row never stays for other tests.
            Sql.update("DELETE FROM feature WHERE feature_name = ?", FEATURE);
        }
    }
}
