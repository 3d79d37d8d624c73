/*
 * Runs IssueLinkEnrichment in the host started by Launcher, against rows written directly with
 * SQL: two projects, three issues, one link type registered as a dependency type, one that is not,
 * and three links. addEnrichments receives the one project and the issue link field name. It
 * reports each index field through a callback keyed by issue ID, which the test collects into a
 * multimap. Only the dependency-type link with both ends in the project is expected; it becomes a
 * field on its source issue whose value joins link ID, source, destination and link type with
 * colons.
 */
package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.UUID;

import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The issue links of the dependency link types, read from the stand-in host's table issuelink (schema standin_test).
 */
public class IssueLinkEnrichmentInHostTest
{
    @Test
    public void dependencyLinksWithBothEndsInTheProjectsBecomeIndexFieldsOfTheirSource() throws Exception
    {
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            final String key = "L" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", key, key);
            final long elsewhere = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", key + "X", key + "X");
            final long first = issue(project, 1);
            final long second = issue(project, 2);
            final long outside = issue(elsewhere, 1);
            // Both link type names carry the run's key, so they stay distinct from earlier runs in
            // the same schema.
            final long blocks = Sql.insert("INSERT INTO issuelinktype (linkname, inward, outward) VALUES ('Blocks " + key + "', 'in', 'out') RETURNING id");
            final long relates = Sql.insert("INSERT INTO issuelinktype (linkname, inward, outward) VALUES ('Relates " + key + "', 'in', 'out') RETURNING id");
            // Only blocks is entered in the dependency link type table; relates is not.
            Sql.update("INSERT INTO \"AO_D9132D_DEPENDENCY_ISSUE_LINK_TYPES\" (\"ISSUE_LINK_TYPE_ID\") VALUES (?)", blocks);
            final long link = Sql.insert("INSERT INTO issuelink (linktype, source, destination) VALUES (?, ?, ?) RETURNING id", blocks, first, second);
            // This link's type is not a dependency type, so it must produce no field even though
            // both ends are in the project.
            Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (?, ?, ?)", relates, second, first);
            // This link has the dependency type, but its destination lies in the other project,
            // which is not passed to addEnrichments.
            Sql.update("INSERT INTO issuelink (linktype, source, destination) VALUES (?, ?, ?)", blocks, first, outside);
            // The field name is read from IssueFieldNaming, and it is the only name in the
            // requested field set.
            final String field = launcher.getBean(IssueFieldNaming.class).get().getIssueLinkFieldName();

            final ListMultimap<Long, String> fields = LinkedListMultimap.create();
            // The cast widens the ImmutableSet to the Set type that the Optional parameter
            // expects.
            launcher.getBean(IssueLinkEnrichment.class).addEnrichments(Optional.of((java.util.Set<Long>) ImmutableSet.of(project)),
                    ImmutableSet.of(field), (issueId, indexField) -> fields.put(issueId, indexField.name() + "=" + indexField.stringValue()));

            // hasSize(1) on the map means only one issue received any field at all.
            assertThat(fields.asMap()).hasSize(1);
            assertThat(fields.get(first)).containsExactly(field + "=" + link + ":" + first + ":" + second + ":" + blocks);
        }
    }

    private static long issue(final long project, final long number)
    {
        // RETURNING id yields the generated issue ID that the links refer to.
        return Sql.insert("INSERT INTO jiraissue (project, issuenum, summary) VALUES (?, ?, 'linked') RETURNING id", project, number);
    }
}
