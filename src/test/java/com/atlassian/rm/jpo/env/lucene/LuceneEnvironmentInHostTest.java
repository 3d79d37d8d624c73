/*
 * Starts the host through Launcher once for the whole class and checks the plug-in's Lucene
 * services against the issue index that host builds from its tables. Setup creates a user, one
 * project that grants that user BROWSE_PROJECTS, one project with no grant, and three issues
 * across them. The tests translate issue sources into Lucene queries, combine them with the
 * permission query for the logged-in user, and run JQL through the bridge proxies. Static fields
 * carry the launcher, key, project IDs and user from setup into the tests, and stop closes the
 * launcher after the last test.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.bridges.jira.lucene.JiraLuceneQueryUtilitiesProxy;
import com.atlassian.rm.common.bridges.jira.lucene.LuceneQueryBuilderBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchProviderFactoryBridgeProxy;
import com.atlassian.rm.common.bridges.lucene.IndexSearcher;
import com.atlassian.rm.common.bridges.lucene.Query73;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.env.lucene.jql.LuceneIssueSourceTranslator;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;
import standin.host.jira.StandinUser;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The plug-in's Lucene environment services and bridges search the stand-in host's issue index (schema standin_test).
 */
public class LuceneEnvironmentInHostTest
{
    /**
     * Shared by every test; it is started in startWithTwoProjects and closed in stop.
     */
    private static Launcher launcher;
    private static String key;
    private static long browsable;
    private static long hidden;
    private static StandinUser user;

    @BeforeClass
    public static void startWithTwoProjects()
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
        // A random lowercase name, uppercased as the project key, so this run's projects and
        // issues can be told apart from earlier runs in the same schema.
        final String name = "l" + UUID.randomUUID().toString().substring(0, 8);
        key = name.toUpperCase();
        // The user's name and key are the same string, and the app_user row below maps that key to
        // that name.
        user = new StandinUser(name, name);
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        // The hidden project's key is the browsable key plus H, so its issues appear as KEYH-n and
        // can be told apart in results.
        browsable = project(key, "BROWSE_PROJECTS");
        hidden = project(key + "H", null);
        // Issue 1 of each project shares type 10004 and the word login. Only the browsable one
        // also has page, which lets the type, summary and permission checks separate them.
        issue(browsable, 1, "10004", "Broken login page");
        issue(browsable, 2, "10001", "Payment flow");
        issue(hidden, 1, "10004", "Broken login form");
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    /**
     * A project with a permission scheme of its own, granting the permission (if any) to the test's user.
     */
    private static long project(final String projectKey, final String permission)
    {
        // RETURNING id lets Sql.insert hand back the generated row ID.
        final long project = Sql.insert("INSERT INTO project (pname, pkey) VALUES (?, ?) RETURNING id", projectKey, projectKey);
        // The scheme ID is computed as MAX(id) + 1 inside the insert itself, and the scheme is
        // named after the project key, so each project gets a new scheme of its own.
        final long scheme = Sql.insert("INSERT INTO permissionscheme (id, name) SELECT COALESCE(MAX(id), 0) + 1, ? FROM permissionscheme RETURNING id",
                projectKey);
        // This ProjectScheme association row links the project to its new permission scheme.
        Sql.update("INSERT INTO nodeassociation (source_node_id, source_node_entity, sink_node_id, sink_node_entity, association_type) "
                + "VALUES (?, 'Project', ?, 'PermissionScheme', 'ProjectScheme')", project, scheme);
        if (permission != null)
        {
            // The grant has type user and the test user's key as its parameter. With a null
            // permission no row is written, so that project's new scheme grants nothing.
            Sql.update("INSERT INTO schemepermissions (scheme, permission_key, perm_type, perm_parameter) VALUES (?, ?, 'user', ?)",
                    scheme, permission, user.getKey());
        }
        return project;
    }

    private static void issue(final long project, final long number, final String type, final String summary)
    {
        // Every issue gets status 10000; only project, number, type and summary vary.
        Sql.update("INSERT INTO jiraissue (project, issuenum, issuetype, issuestatus, summary) VALUES (?, ?, ?, '10000', ?)",
                project, number, type, summary);
    }

    /**
     * Opens a reader through EnvironmentLuceneIndexService, searches it with plain Lucene, and
     * collects the stored key field of each hit, up to 1000 hits.
     */
    private static List<String> keys(final Query query) throws IOException
    {
        final IndexReader reader = launcher.getBean(EnvironmentLuceneIndexService.class).openIssueIndexReader();
        final org.apache.lucene.search.IndexSearcher searcher = new org.apache.lucene.search.IndexSearcher(reader);
        final List<String> keys = new ArrayList<String>();
        for (final ScoreDoc hit : searcher.search(query, 1000).scoreDocs)
        {
            keys.add(reader.document(hit.doc).get("key"));
        }
        return keys;
    }

    /**
     * The mocked description carries only the type and the value that the translator reads.
     */
    private static IssueSourceDescription source(final IssueSourceType type, final String value)
    {
        final IssueSourceDescription source = mock(IssueSourceDescription.class);
        when(source.getType()).thenReturn(type);
        when(source.getValue()).thenReturn(value);
        return source;
    }

    @Test
    public void anIssueSourceFindsItsIssuesInTheIssueIndex() throws Exception
    {
        final LuceneIssueSourceTranslator translator = launcher.getBean(LuceneIssueSourceTranslator.class);

        // A Project source takes the project ID as its value and is expected to yield exactly the
        // two issues of that project.
        assertThat(keys(translator.translate(source(IssueSourceType.Project, String.valueOf(browsable)), true).get()))
                .containsExactlyInAnyOrder(key + "-1", key + "-2");
        // A Custom source takes JQL. Across both projects, the expected hits are the two issues
        // created with type 10004.
        assertThat(keys(translator.translate(source(IssueSourceType.Custom, "project in (" + key + ", " + key + "H) AND issuetype = Bug"), true).get()))
                .containsExactlyInAnyOrder(key + "-1", key + "H-1");
        // project = key keeps the hidden project out, and the negated type clause drops issue 1,
        // leaving issue 2.
        assertThat(keys(translator.translate(source(IssueSourceType.Custom, "project = " + key + " AND issuetype != Bug"), true).get()))
                .containsExactly(key + "-2");
    }

    @Test
    public void thePermissionQueryKeepsOnlyTheProjectsTheCurrentUserMayBrowse() throws Exception
    {
        final Query bugs = launcher.getBean(LuceneIssueSourceTranslator.class)
                .translate(source(IssueSourceType.Custom, "project in (" + key + ", " + key + "H) AND issuetype = Bug"), true).get();
        final JiraAuthenticationContext authenticationContext = launcher.getBean(JiraAuthenticationContext.class);
        final EnvironmentLuceneQueryService queryService = launcher.getBean(EnvironmentLuceneQueryService.class);
        try
        {
            // With the user logged in, the permission query keeps the browsable project's issue
            // and drops KEYH-1, which the bugs query alone also matches.
            authenticationContext.setLoggedInUser(user);
            assertThat(keys(both(bugs, queryService.getProjectPermissionQuery()))).containsExactly(key + "-1");
            // The bridge's permission query, limited to the two project IDs, is expected to give
            // the same single hit; the cast to Query73 unwraps the Lucene query held in the bridge
            // value.
            final Query restricted = ((Query73) launcher.getBean(JiraLuceneQueryUtilitiesProxy.class).get()
                    .getProjectPermissionQueryForCurrentUser(ImmutableSet.of(hidden, browsable))).getLuceneValue();
            assertThat(keys(both(bugs, Optional.of(restricted)))).containsExactly(key + "-1");

            // With no user logged in, neither project's scheme grants anything, so the filtered
            // search is expected to find nothing.
            authenticationContext.clearLoggedInUser();
            assertThat(keys(both(bugs, queryService.getProjectPermissionQuery()))).isEmpty();
        }
        finally
        {
            // Clearing again in finally ensures a failed assertion does not leave the user logged
            // in for other tests on the shared launcher.
            authenticationContext.clearLoggedInUser();
        }
    }

    private static Query both(final Query query, final Optional<Query> filter)
    {
        // MUST keeps the source query's scoring, while FILTER restricts the hits without adding to
        // the score. Guava's get throws if the permission query is absent.
        return new BooleanQuery.Builder().add(query, BooleanClause.Occur.MUST).add(filter.get(), BooleanClause.Occur.FILTER).build();
    }

    @Test
    public void jqlBuiltThroughTheBridgesFindsTheWordsOfTheSummary() throws Exception
    {
        // A LIKE clause on summary with mixed-case words. Only 'Broken login page' holds both
        // words; 'Broken login form' lacks page.
        final com.atlassian.query.Query jql = new QueryImpl(new TerminalClauseImpl("summary", Operator.LIKE, new SingleValueOperand("login PAGE")));
        final com.atlassian.rm.common.bridges.lucene.Query query = launcher.getBean(LuceneQueryBuilderBridgeProxy.class).get().createLuceneQuery(jql, true);
        // This searcher comes from the bridge and returns document numbers, which are read through
        // the bridge's own index reader.
        final IndexSearcher searcher = launcher.getBean(SearchProviderFactoryBridgeProxy.class).get().getIssueIndexSearcher();

        final List<String> keys = new ArrayList<String>();
        for (final int id : searcher.search(query, 1000))
        {
            keys.add(searcher.getIndexReader().getDocument(id).getValue("key"));
        }
        // contains is used rather than containsExactly because this search has no project
        // restriction, so matches from earlier runs may also appear. KEYH-1 lacks page, and KEY-2
        // has neither word.
        assertThat(keys).contains(key + "-1").doesNotContain(key + "H-1", key + "-2");
    }
}
