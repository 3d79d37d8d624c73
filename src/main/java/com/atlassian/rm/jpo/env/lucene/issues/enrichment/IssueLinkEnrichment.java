/*
 * Writes issue link entries into an enrichment index that sits alongside the issue index. It
 * returns early unless the issue link field is explicitly requested, any project restriction is
 * non-empty, and relevant link types exist. Otherwise one query reads links of those types from
 * the issue link table, optionally keeping only links whose both ends belong to allowed projects.
 * Each link is translated to a string and added as a stored field under its source issue's id.
 * Rows the translator rejects are logged and skipped.
 */
package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.jira.model.querydsl.QIssueLink;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.env.issues.DefaultIssueLink;
import com.atlassian.rm.jpo.env.issues.IssueLink;
import com.atlassian.rm.jpo.env.issues.IssueLinkEntryTranslator;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;
import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichment;
import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichmentWriter;
import com.atlassian.rm.jpo.env.lucene.enrichment.IssueLinkRelevanceProvider;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * enrichment provider for issue links.
**/
@Component (value = "com.atlassian.rm.jpo.env.lucene.issues.enrichment.IssueLinkEnrichment")
class IssueLinkEnrichment implements EnvironmentIndexEnrichment
{
    private static final Log LOGGER = Log.with(IssueLinkEnrichment.class);

    private final IssueFieldNaming issueFieldNaming;
    // Supplies the link type ids that are worth indexing; an empty list means nothing is written.
    private final IssueLinkRelevanceProvider issueLinkRelevanceProvider;
    private final IssueLinkEntryTranslator issueLinkEntryTranslator;
    private final DatabaseProvider databaseProvider;

    @Autowired
    IssueLinkEnrichment(final IssueFieldNaming issueFieldNaming,
                        final IssueLinkRelevanceProvider issueLinkRelevanceProvider,
                        final IssueLinkEntryTranslator issueLinkEntryTranslator,
                        final DatabaseProvider databaseProvider)
    {
        this.issueFieldNaming = issueFieldNaming;
        this.issueLinkRelevanceProvider = issueLinkRelevanceProvider;
        this.issueLinkEntryTranslator = issueLinkEntryTranslator;
        this.databaseProvider = databaseProvider;
    }

    /**
     * we run a query against the ISSUELINK database table. we make sure to only fetch the relevant fields; we also
     * support restricting this to only project-relevant ones.
     */
    public void addEnrichments(final Optional<Set<Long>> projectRestrictions, final Set<String> explicitlyRequiredFieldNames,
                final EnvironmentIndexEnrichmentWriter writer) throws Exception
    {
        // this enrichment only needs to be calculated when explicitly requested.
        if (!explicitlyRequiredFieldNames.contains(issueFieldNaming.get().getIssueLinkFieldName()))
        {
            // Returning here happens before any database access, so callers that do not request
            // links pay no query cost.
            return;
        }

        // nothing to do if the project restriction is empty
        if (projectRestrictions.isPresent() && projectRestrictions.get().isEmpty())
        {
            // Absent means no restriction. Present but empty means no project is allowed, so no
            // link could match.
            return;
        }

        // skip writing enrichments when there are no relevant link types
        final List<Long> supportedLinkTypeIds = issueLinkRelevanceProvider.getRelevantIssueLinkTypes();

        if (supportedLinkTypeIds.isEmpty())
        {
            return;
        }

        LOGGER.debug("Start - getting issue field naming definition");
        // Fetched once and reused for every row in the loop below.
        final IssueFieldNamingDefinition cachedIssueFieldNaming = issueFieldNaming.get();

        LOGGER.debug("Finished - getting issue field naming defintion");
        LOGGER.debug("Start - querying issue links and write to enrichment index");

        this.databaseProvider.run(connection ->
        {
            // Two aliases of the issue table are needed because the source and destination issues
            // are joined separately. A single alias would force both link ends to be the same
            // issue row.
            QIssue issues1 = new QIssue("issue1");
            QIssue issues2 = new QIssue("issue2");
            QIssueLink issueLink = new QIssueLink("link");

            LOGGER.debug("Start - fetching issue links from database");

            // fetch issue links from database
            SQLQuery<Tuple> select = connection.query()
                    .select(issueLink.source, issueLink.destination, issueLink.linktype, issueLink.id)
                    .from(issueLink);

            // The link type filter always applies, so rows of other types are never read.
            BooleanExpression whereClause = issueLink.linktype.in(supportedLinkTypeIds);

            // only select project relevant entries.
            if (projectRestrictions.isPresent())
            {
                // Left joins with project conditions in WHERE act like inner joins: a missing
                // issue row yields a null project, which fails the IN test. For example, with
                // restriction {1}, a link from a project 1 issue to a project 2 issue is excluded.
                select = select
                        .leftJoin(issues1)
                        .on(issues1.id.eq(issueLink.source))
                        .leftJoin(issues2)
                        .on(issues2.id.eq(issueLink.destination));
                whereClause = whereClause
                        .and(issues1.project.in(projectRestrictions.get()))
                        .and(issues2.project.in(projectRestrictions.get()));
            }

            select = select.where(whereClause);

            // All matching rows are loaded into memory before any write happens.
            final List<Tuple> tuples = select.fetch();

            LOGGER.debug("Finished - fetching issue links from database");

            for (Tuple tuple : tuples)
            {
                Long issueId = tuple.get(issueLink.source);
                // A row without a source id cannot be attached to an issue document, so it is
                // skipped.
                if (issueId == null)
                {
                    continue;
                }
                // Link id, source and destination are turned into strings for the link entity; the
                // link type is passed as read.
                final IssueLink sysEntity = new DefaultIssueLink(
                        String.valueOf(tuple.get(issueLink.id)),
                        String.valueOf(tuple.get(issueLink.source)),
                        String.valueOf(tuple.get(issueLink.destination)),
                        tuple.get(issueLink.linktype));
                try
                {
                    final String linkValue = issueLinkEntryTranslator.toString(sysEntity);

                    // The entry is added only under the source issue's id, so the destination
                    // issue gets nothing from this row. StringField indexes the value as a single
                    // untokenized term, and Store.YES keeps it retrievable.
                    writer.add(issueId,
                            new StringField(
                                    cachedIssueFieldNaming.getIssueLinkFieldName(),
                                    linkValue,
                                    Field.Store.YES));
                }
                catch (final DataValidationException e)
                {
                    // The exception itself is not logged, and the loop continues with the next
                    // row.
                    LOGGER.warn("unable to add issue link to enrichment index.");
                }

            }
            // The callback must return a value for run, and no result is needed here.
            return null;
        });
        LOGGER.debug("Finished - querying issue links and write to enrichment index");
    }
}
