/*
 * Tests the team custom field type and its searcher on a launched host against a database. start()
 * runs once and fills the static fields that every test shares: a user, a project with a random
 * key, one team field named "<key> team", and two teams, Alpha (shareable) and Beta (not). Each
 * test makes its own issues through issue(), which stores the team id in the issue's JSON entity
 * property. The tests then compare the text from the launcher's issue, jql, updateIssue and
 * jqlValues calls, or call the field type directly. Because they share one project, each test uses
 * its own issue numbers, and the JQL tests limit their results with issuekey.
 */
package com.atlassian.rm.teams.customfields.team;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.ValueGeneratingClauseHandler;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.teams.api.team.Team;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;
import standin.host.jira.StandinCustomFieldTypes;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The Team field (the team management plug-in's custom field type and searcher) in the issue, update-issue, jql and
 * jql-values jobs, against the stand-in host's database (schema standin_test).
 */
public class TeamFieldInHostTest
{
    private static Launcher launcher;
    private static String project;
    private static long field;
    private static long alpha;
    private static long beta;

    @BeforeClass
    public static void start()
    {
        // These properties are set before the launcher is built and started. stop() clears only
        // the user property.
        System.setProperty("standin.db.schema", "standin_test");
        System.setProperty("standin.user", "teamfield");
        launcher = new Launcher();
        launcher.start();
        // ON CONFLICT DO NOTHING lets reruns against the same schema skip the user rows that
        // already exist.
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES ('teamfield', 'teamfield') ON CONFLICT DO NOTHING");
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES ('teamfield', 'teamfield') ON CONFLICT DO NOTHING");
        // the Team fields of earlier runs would show on the issues too
        Sql.update("DELETE FROM customfield WHERE customfieldtypekey = 'com.atlassian.teams:rm-teams-custom-field'");
        // An 8-character upper-case key, such as "T3F2A9C1B", keeps the project and field name of
        // this run apart from earlier runs.
        project = "T" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        Sql.update("INSERT INTO project (pname, pkey) VALUES (?, ?)", project, project);
        // The returned id is the field id that the JQL tests write as cf[id].
        field = Sql.insert("INSERT INTO customfield (customfieldtypekey, customfieldsearcherkey, cfname) VALUES "
                + "('com.atlassian.teams:rm-teams-custom-field', 'com.atlassian.teams:rm-teams-custom-field-searcher', ?) RETURNING id", project + " team");
        // Only Alpha is shareable, which is why the expected lines show "Alpha (shared)" and never
        // Beta.
        alpha = Sql.insert("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES ('Alpha', TRUE) RETURNING \"ID\"");
        beta = Sql.insert("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES ('Beta', FALSE) RETURNING \"ID\"");
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
        System.clearProperty("standin.user");
    }

    @Test
    public void theIssueShowsItsTeamAndASubTaskItsParentsTeam()
    {
        // Issue 2 stores Beta in its own properties, yet it is expected to show Alpha, the team of
        // issue 1 that links to it. Issue 3 stores -1, which matches no team row, so its output
        // has no team line.
        final long story = issue(1, "10001", "{\"team_id\": \"" + alpha + "\"}");
        final long subTask = issue(2, "10003", "{\"team_id\": \"" + beta + "\"}");
        Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (10001, ?, ?)", story, subTask);
        issue(3, "10002", "{\"team_id\": \"-1\"}");

        assertThat(launcher.issue(project + "-1")).isEqualTo(project + "-1 summary 1\n  " + project + " team: Alpha (shared)");
        assertThat(launcher.issue(project + "-2")).isEqualTo(project + "-2 summary 2\n  " + project + " team: Alpha (shared)");
        assertThat(launcher.issue(project + "-3")).isEqualTo(project + "-3 summary 3");
    }

    @Test
    public void jqlFindsTheIssuesOfTheTeamsThatExistWithEqualsAndInOnly()
    {
        issue(4, "10001", "{\"team_id\": \"" + beta + "\"}");
        issue(5, "10002", "{\"team_id\": \"" + alpha + "\"}");

        // An unquoted numeric id finds only issue 4. The in-list below still matches issues 4 and
        // 5 even though it also holds the unknown -1.
        assertThat(launcher.jql("project = " + project + " AND cf[" + field + "] = " + beta)).isEqualTo(project + "-4");
        assertThat(launcher.jql("project = " + project + " AND \"" + project + " team\" in (" + alpha + ", " + beta + ", -1) AND issuekey in ("
                + project + "-4, " + project + "-5)")).isEqualTo(project + "-4\n" + project + "-5");
        // The same id given as a quoted string finds nothing, and != is refused with an error
        // message, so only = and in work.
        assertThat(launcher.jql("cf[" + field + "] = \"" + beta + "\"")).isEqualTo("No issues");
        assertThat(launcher.jql("cf[" + field + "] != " + beta)).isEqualTo("The operator '!=' is not supported by the 'cf[" + field + "]' field.");
    }

    @Test
    public void theTypeConvertsIdsAndSetsTheTeamOnlyWhereItIsEditable()
    {
        final TeamCustomFieldType type = (TeamCustomFieldType) launcher.getBean(CustomFieldManager.class).getCustomFieldObject(field)
                .getCustomFieldType();
        // The string form of an id round-trips through the type. A null team gives "", and a
        // non-numeric or unknown id gives null.
        final Team team = type.getSingularObjectFromString(String.valueOf(beta));
        assertThat(type.getStringFromSingularObject(team)).isEqualTo(String.valueOf(beta));
        assertThat(type.getStringFromSingularObject(null)).isEmpty();
        assertThat(type.getSingularObjectFromString("beta")).isNull();
        assertThat(type.getSingularObjectFromString("-1")).isNull();

        final CustomField teamField = launcher.getBean(CustomFieldManager.class).getCustomFieldObject(field);
        final IssueManager issues = launcher.getBean(IssueManager.class);
        final MutableIssue story = issues.getIssueObject(issue(6, "10001", "{}"));
        final MutableIssue subTask = issues.getIssueObject(issue(7, "10003", "{}"));
        Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (10001, ?, ?)", story.getId(), subTask.getId());
        // A user is logged in before updateValue is called.
        launcher.getBean(JiraAuthenticationContext.class).setLoggedInUser(launcher.getBean(UserManager.class).getUserByName("teamfield"));
        type.updateValue(teamField, story, team);
        // The story stores beta, but the sub-task's properties stay "{}", so the update does
        // nothing on the linked issue.
        type.updateValue(teamField, subTask, team);
        assertThat(type.getValueFromIssue(teamField, story).getId()).isEqualTo(beta);
        final String subTaskProperties = Sql.one("SELECT json_value FROM entity_property WHERE entity_id = ?", rs -> rs.getString(1), subTask.getId());
        assertThat(subTaskProperties).isEqualTo("{}");

        // Writing null clears the team, so reading it back gives null.
        type.updateValue(teamField, story, null);
        assertThat(type.getValueFromIssue(teamField, story)).isNull();
    }

    @Test
    public void theEditScreenShowsTheChosenTeamOrWhyASubTasksTeamCanNotBeSet()
    {
        final long story = issue(8, "10001", "{\"team_id\": \"" + alpha + "\"}");
        Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (10001, ?, ?)", story, issue(9, "10003", "{}"));
        // Path prefix of the avatar and shared-team images in the edit output.
        final String images = "/download/resources/com.atlassian.teams:team-field-resources/";

        assertThat(launcher.updateIssue(project + "-8", project + " team=" + alpha)).contains(project + " team (edit): [" + project + " team: " + alpha
                + "] Alpha (avatar: " + images + "team-avatar.svg) (shared: " + images + "shared-team.svg)");
        // For the linked issue, the edit screen gives the explanation instead of the team picker.
        assertThat(launcher.updateIssue(project + "-9", project + " team=" + alpha))
                .contains(project + " team (edit): A sub-task belongs to the team of its parent; set the team on the parent.");
    }

    @Test
    public void anEmptyValueClearsTheTeam()
    {
        final long story = issue(10, "10001", "{\"team_id\": \"" + alpha + "\"}");

        // An empty value leaves an empty team line and resets the stored properties to "{}".
        assertThat(launcher.updateIssue(project + "-10", project + " team=")).endsWith("\n  " + project + " team: ");
        assertThat(Sql.<String>one("SELECT json_value FROM entity_property WHERE entity_id = ?", rs -> rs.getString(1), story)).isEqualTo("{}");
    }

    @Test
    public void jqlValuesAreTheSharedTeamsWhoseTitleHoldsTheTextInAnyCase()
    {
        // Three teams whose titles hold the project key; only Blue and Rose are shareable.
        Sql.update("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES (?, TRUE), (?, TRUE), (?, FALSE)", "Blue " + project, "Rose " + project,
                "Lime " + project);

        // The lower-cased search "e t…" matches "Blue T…" and "Rose T…" regardless of case. "Lime
        // T…" would match too, but it is left out because it is not shareable.
        assertThat(launcher.jqlValues(project + " team", "e " + project.toLowerCase()).split("\n")).containsExactlyInAnyOrder("Blue " + project,
                "Rose " + project);
    }

    @Test
    public void teamValuesStopAtTheLimitAndAFailedSearchGivesNone()
    {
        Sql.update("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES (?, TRUE), (?, TRUE)", "Gold " + project, "Grey " + project);
        // The values generator is fetched from the clause handler registered under the field's
        // name.
        final ClauseValuesGenerator values = ((ValueGeneratingClauseHandler) StandinCustomFieldTypes.clauseHandler(project + " team")).getClauseValuesGenerator();
        final ApplicationUser user = launcher.getBean(JiraAuthenticationContext.class).getLoggedInUser();

        // Two titles match the project key: a limit of 1 returns one of them, and a limit of 0
        // returns none.
        assertThat(values.getPossibleValues(user, "team", project, 1).getResults()).hasSize(1);
        assertThat(values.getPossibleValues(user, "team", project, 0).getResults()).isEmpty();
    }

    /**
     * Inserts the issue by looking up the project row by key, so issue N gets key "<key>-N" and
     * summary "summary N". It then stores the given JSON under 'jpo-issue-properties' and returns
     * the new issue id.
     */
    private static long issue(final int number, final String issueType, final String properties)
    {
        final long issue = Sql.insert("INSERT INTO jiraissue (project, issuenum, issuetype, summary) SELECT id, ?, ?, ? FROM project WHERE pkey = ? "
                + "RETURNING id", number, issueType, "summary " + number, project);
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                issue, properties);
        return issue;
    }
}
