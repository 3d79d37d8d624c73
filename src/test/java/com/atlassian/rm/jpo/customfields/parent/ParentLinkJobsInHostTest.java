/*
 * Runs the Parent Link and baseline fields through a host launched once for the class, on a fresh
 * project seeded by SQL. startWithAHierarchy creates a random user and project key, a single
 * hierarchy level for type 10900, and five issues. It also adds the epic-story link type and its
 * links, the three custom fields, and the epic's JSON property holding its parent and baseline
 * values. The tests drive the launcher's issue view, update, JQL, delete and value-suggestion
 * calls, then check the text answers and database rows. They share this data, and two of them add
 * issues or change summaries.
 */
package com.atlassian.rm.jpo.customfields.parent;

import com.atlassian.jira.jql.ValueGeneratingClauseHandler;
import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;
import standin.host.jira.StandinCustomFieldTypes;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The Parent Link and baseline fields, their searcher and its value suggestions, the JQL functions and the link
 * clean-up, as the launcher's jobs reach them (schema standin_test). Project: an initiative I-1, its epic E-2 (Parent
 * Link), the epic's stories S-3 and S-4 (Epic Link), S-3's sub-task T-5. The plug-in's licence can not be read in the
 * stand-in host, which the code answers as "not viewable, not editable".
 */
public class ParentLinkJobsInHostTest
{
    /**
     * Type key of the Parent Link field; its searcher key is this value with "-searcher" appended.
     */
    private static final String PARENT_TYPE = "com.atlassian.jpo:jpo-custom-field-parent";
    private static Launcher launcher;
    private static String key;
    private static long initiative;
    private static long epic;
    private static long story;

    @BeforeClass
    public static void startWithAHierarchy()
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
        // The random name keeps the user and project unique per run. The key is the name
        // upper-cased, so "p1a2b3c4" gives issues "P1A2B3C4-1" and so on.
        final String name = "p" + UUID.randomUUID().toString().substring(0, 8);
        key = name.toUpperCase();
        // Set for the launcher's calls and cleared again in stop, after the launcher closes.
        System.setProperty("standin.user", name);
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", name, name);
        // ON CONFLICT DO NOTHING keeps an existing type 10900, so the insert doesn't fail on a
        // schema that already has it.
        Sql.update("INSERT INTO issuetype (id, sequence, pname) VALUES ('10900', 90, 'Initiative') ON CONFLICT DO NOTHING");
        // Existing levels are deleted first, so the level inserted next, 10900 at position 1, is
        // the only one.
        Sql.update("DELETE FROM \"AO_D9132D_HIERARCHY_LEVEL\"");
        Sql.update("INSERT INTO \"AO_D9132D_HIERARCHY_LEVEL\" (\"POSITION\", \"ISSUE_TYPE_IDS\") VALUES (1, '10900')");
        final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", key, key);
        // The issue number becomes the key's suffix: initiative 1, epic 2, stories 3 and 4,
        // sub-task 5.
        initiative = issue(project, 1, "10900");
        epic = issue(project, 2, "10000");
        story = issue(project, 3, "10001");
        final long otherStory = issue(project, 4, "10001");
        final long subTask = issue(project, 5, "10003");
        // Link type 10001 joins story 3 to sub-task 5.
        Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (10001, ?, ?)", story, subTask);
        // Creates the gh_epic_story link type only if none exists. The loop then links the epic to
        // both stories using the lowest matching type id.
        Sql.update("INSERT INTO issuelinktype (linkname, inward, outward, pstyle) SELECT 'Epic-Story Link', 'has Epic', 'is Epic of', 'gh_epic_story' "
                + "WHERE NOT EXISTS (SELECT 1 FROM issuelinktype WHERE pstyle = 'gh_epic_story')");
        for (final long epicStory : new long[] {story, otherStory})
        {
            Sql.update("INSERT INTO issuelink (linktype, source, destination) SELECT MIN(id), ?, ? FROM issuelinktype WHERE pstyle = 'gh_epic_story'",
                    epic, epicStory);
        }
        Sql.update("INSERT INTO customfield (customfieldtypekey, customfieldsearcherkey, cfname) VALUES (?, ?, 'Parent Link')",
                PARENT_TYPE, PARENT_TYPE + "-searcher");
        Sql.update("INSERT INTO customfield (customfieldtypekey, cfname) VALUES ('com.atlassian.jpo:jpo-custom-field-baseline-start', 'Baseline start')");
        Sql.update("INSERT INTO customfield (customfieldtypekey, cfname) VALUES ('com.atlassian.jpo:jpo-custom-field-baseline-end', 'Baseline end')");
        // The epic's property holds its parent id, plus baseline start and end as epoch
        // milliseconds stored in strings; the issue view renders these as the baseline dates.
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                epic, "{\"parent_id\":\"" + initiative + "\",\"baseline_start\":\"1717200000000\",\"baseline_end\":\"1719705600000\"}");
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
        System.clearProperty("standin.user");
    }

    private static long issue(final long project, final long number, final String type)
    {
        return Sql.insert("INSERT INTO jiraissue (project, issuenum, issuetype, issuestatus, summary) VALUES (?, ?, ?, '10000', ?) RETURNING id",
                project, number, type, "Issue " + number);
    }

    @Test
    public void theIssueShowsItsBaselineAndNoParentLinkWithoutTheLicence()
    {
        // Renders issue 2, the epic, as text.
        final String view = launcher.issue(key + "-2");

        assertThat(view).contains("Baseline start: 2024-06-01").contains("Baseline end: 2024-06-30").doesNotContain("Parent Link");
    }

    @Test
    public void settingValuesGoesThroughTheFieldsOwnChecks()
    {
        // Two values in one update. The epic as parent is refused because the licence can't be
        // read, and -99 is refused as not found. Neither writes a property row for the story.
        final String answer = launcher.updateIssue(key + "-3", "Parent Link=" + key + "-2", "Parent Link=" + key + "-99");

        assertThat(answer).contains("Parent Link (edit): The parent can not be changed: the plug-in is not licensed. (Epic Link: " + key + "-2)");
        assertThat(answer).contains("Parent Link: Issue '" + key + "-99' could not be found");
        assertThat(Sql.<String>one("SELECT json_value FROM entity_property WHERE entity_id = ?", rs -> rs.getString(1), story)).isNull();
        // The new baseline end lies before the start stored on the epic, so the baseline field
        // rejects it.
        assertThat(launcher.updateIssue(key + "-2", "Baseline end=2024-05-01"))
                .contains("Baseline end: The baseline end must not be before the baseline start.");
    }

    @Test
    public void theParentLinkClauseFindsTheChildrenByEpicLinkAndSubTaskLink()
    {
        // Results come back as keys, one per line. "= epic" finds its stories through Epic Link,
        // and "in (story 3)" finds its sub-task through the issue link.
        assertThat(launcher.jql("'Parent Link' = " + key + "-2")).isEqualTo(key + "-3\n" + key + "-4");
        assertThat(launcher.jql("'Parent Link' in (" + key + "-3)")).isEqualTo(key + "-5");
    }

    @Test
    public void theFunctionsFindTheTreeBelowAndTheAncestors()
    {
        // childIssuesOf returns the whole tree below the epic. parentIssuesOf climbs from the
        // sub-task through the story and the epic to the initiative. An unknown key or a missing
        // argument returns a validation message instead of keys.
        assertThat(launcher.jql("issue in childIssuesOf(" + key + "-2)")).isEqualTo(key + "-3\n" + key + "-4\n" + key + "-5");
        assertThat(launcher.jql("issue in parentIssuesOf(" + key + "-5)")).isEqualTo(key + "-1\n" + key + "-2\n" + key + "-3");
        assertThat(launcher.jql("issue in childIssuesOf(" + key + "-77)"))
                .isEqualTo("The issue '" + key + "-77' given to function 'childIssuesOf' does not exist.");
        assertThat(launcher.jql("issue in parentIssuesOf()"))
                .isEqualTo("Function 'parentIssuesOf' expected '1' arguments but got '0'.\nThe function 'parentIssuesOf()' could not be checked.");
    }

    @Test
    public void deletingAParentRemovesTheLinksToIt()
    {
        // The new epic 6 first points at the initiative and is then repointed to the new
        // initiative 7, so 7 is its only parent.
        final long project = Sql.one("SELECT project FROM jiraissue WHERE id = ?", rs -> rs.getLong(1), initiative);
        final long child = issue(project, 6, "10000");
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                child, "{\"parent_id\":\"" + initiative + "\"}");
        final long parent = issue(project, 7, "10900");
        Sql.update("UPDATE entity_property SET json_value = ? WHERE entity_id = ?", "{\"parent_id\":\"" + parent + "\"}", child);

        // Deleting issue 7 must reduce the child's property JSON to "{}".
        assertThat(launcher.deleteIssue(key + "-7")).isEqualTo("Deleted " + key + "-7");

        assertThat(Sql.<String>one("SELECT json_value FROM entity_property WHERE entity_id = ?", rs -> rs.getString(1), child)).isEqualTo("{}");
    }

    @Test
    public void jqlValuesAreTheIssuesOfAnyTypeWhoseSummaryHoldsTheTextOrWhoseKeyItIsUpToTheLimit()
    {
        // Gives the initiative and the story the same summary, so one text search hits issues of
        // two types.
        Sql.update("UPDATE jiraissue SET summary = ? WHERE id IN (?, ?)", "Rocket " + key, initiative, story);

        // Summaries are matched case-insensitively on part of the text: "ket" with the lower-cased
        // key matches "Rocket KEY". An exact key is matched too. Each line is the key followed by
        // the summary.
        assertThat(launcher.jqlValues("Parent Link", "ket " + key.toLowerCase())).isEqualTo(key + "-1 Rocket " + key + "\n" + key + "-3 Rocket " + key);
        assertThat(launcher.jqlValues("Parent Link", key + "-5")).isEqualTo(key + "-5 Issue 5");
        // Called directly through the clause handler's values generator, the limit argument 1 cuts
        // the two summary matches down to one result.
        assertThat(((ValueGeneratingClauseHandler) StandinCustomFieldTypes.clauseHandler("Parent Link")).getClauseValuesGenerator()
                .getPossibleValues(launcher.getBean(JiraAuthenticationContext.class).getLoggedInUser(), "Parent Link", "Rocket " + key, 1).getResults())
                .hasSize(1);
    }
}
