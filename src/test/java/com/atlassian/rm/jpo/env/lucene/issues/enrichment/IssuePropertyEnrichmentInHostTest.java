/*
 * Runs IssuePropertyEnrichment in the host started by Launcher over issue properties written
 * straight into entity_property under the key jpo-issue-properties. Each property is a JSON object
 * of string values. For issues of the given project, the expected fields are the known keys
 * prefixed with jpo_, with themes split on commas and the baseline encoded as a prefix-coded long;
 * unknown keys produce nothing. Issues of other projects are skipped, and an issue whose baseline
 * is not a number gets no field while the others still get theirs.
 */
package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.jira.lucenelegacy.NumericUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The plug-in's issue properties, read from the stand-in host's table entity_property (schema standin_test).
 */
public class IssuePropertyEnrichmentInHostTest
{
    @Test
    public void propertiesOfTheProjectsIssuesBecomeIndexFields() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            final String key = "E" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            final long inPlan = issue(key);
            final long elsewhere = issue(key + "X");
            // Four keys: team_id and themes become plain string fields, baseline_start the number
            // 1500, and unknown is expected to yield nothing.
            property(inPlan, "{\"team_id\": \"7\", \"baseline_start\": \"1500\", \"themes\": \"3,4\", \"unknown\": \"x\"}");
            // This issue belongs to another project, so its team_id 8 must not appear.
            property(elsewhere, "{\"team_id\": \"8\"}");
            // Sql.one reads the project ID of inPlan's issue, so the garbled issue lands in the
            // same project.
            final long project = Sql.one("SELECT project FROM jiraissue WHERE id = ?", rs -> rs.getLong(1), inPlan);
            // a baseline that is no number is left out, and the other issues still get theirs
            property(Sql.insert("INSERT INTO jiraissue (project, issuenum, summary) VALUES (?, 2, 'garbled') RETURNING id", project),
                    "{\"baseline_end\": \"next week\"}");

            final ListMultimap<Long, String> fields = LinkedListMultimap.create();
            // The requested field set is empty, yet the expected results below are still the
            // property fields.
            launcher.getBean(IssuePropertyEnrichment.class).addEnrichments(Optional.of((java.util.Set<Long>) ImmutableSet.of(project)),
                    Collections.<String>emptySet(), (issueId, field) -> fields.put(issueId, field.name() + "=" + field.stringValue()));

            // keySet holding only inPlan shows that the other project was skipped and that the
            // garbled issue got no field.
            assertThat(fields.keySet()).containsExactly(inPlan);
            // themes "3,4" yields two fields, and the baseline is compared in
            // NumericUtils.longToPrefixCoded form rather than as the text 1500.
            assertThat(fields.get(inPlan)).containsExactlyInAnyOrder("jpo_team_id=7", "jpo_themes=3", "jpo_themes=4",
                    "jpo_baseline_start=" + NumericUtils.longToPrefixCoded(1500L));
        }
    }

    private static long issue(final String projectKey)
    {
        final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", projectKey, projectKey);
        return Sql.insert("INSERT INTO jiraissue (project, issuenum, summary) VALUES (?, 1, 'with properties') RETURNING id", project);
    }

    private static void property(final long issueId, final String json)
    {
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, json_value) VALUES ('IssueProperty', ?, 'jpo-issue-properties', ?)",
                issueId, json);
    }
}
