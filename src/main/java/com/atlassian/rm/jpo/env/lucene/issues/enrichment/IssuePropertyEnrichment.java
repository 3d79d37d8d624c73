/*
 * Adds selected issue property values to the index, reading them straight from the entity property
 * table rather than through issue objects. addEnrichments builds an IssueProperties lookup from
 * the required field names and uses its keys to filter the SQL query. Inside one database callback
 * it parses each row's value as a JSON object and matches each top-level path against that lookup.
 * Each matched value is written to the writer as a stored string field under the property's index
 * key: collections become one field per entry, baseline start and end are number-encoded, and
 * anything else is written as is.
 */
package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.jira.model.querydsl.QEntityProperty;
import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.issues.JiraIssuePropertyCollectionHandler;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.env.lucene.LuceneNumberValueConverter;
import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichment;
import com.atlassian.rm.jpo.env.lucene.enrichment.EnvironmentIndexEnrichmentWriter;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads issue properties directly from the database and adds them to the index.
 */
@Component (IssuePropertyEnrichment.MODULE)
class IssuePropertyEnrichment implements EnvironmentIndexEnrichment
{
    protected static final String MODULE = "com.atlassian.rm.jpo.env.lucene.issues.enrichment.IssuePropertyEnrichment";

    private static final Log LOGGER = Log.with(IssuePropertyEnrichment.class);

    private final DatabaseProvider databaseProvider;

    private final JiraIssuePropertyCollectionHandler collectionHandler;

    @Autowired
    IssuePropertyEnrichment(final DatabaseProvider databaseProvider, final JiraIssuePropertyCollectionHandler collectionHandler)
    {
        this.databaseProvider = databaseProvider;
        this.collectionHandler = collectionHandler;
    }

    @Override
    public void addEnrichments(final Optional<Set<Long>> projectRestrictions,
                               final Set<String> explicitlyRequiredFieldNames,
                               final EnvironmentIndexEnrichmentWriter writer) throws Exception
    {
        // A present but empty restriction set means no project qualifies, so the method returns
        // without querying; an absent set means no project filter at all.
        if (projectRestrictions.isPresent() && projectRestrictions.get().isEmpty())
        {
            return;
        }

        // One lookup built from the required field names serves two purposes: its keys filter the
        // SQL query, and it resolves each JSON path later in the loop.
        final IssueProperties issueProperties = new IssueProperties(explicitlyRequiredFieldNames);

        databaseProvider.run(connection ->
        {
            final QIssue issues = new QIssue("i");
            final QEntityProperty properties = new QEntityProperty("p");

            // Only issue-scoped property rows whose key is one of the lookup's keys are selected.
            BooleanExpression whereClause = properties.entityName.eq("IssueProperty").and(properties.propertyKey.in(issueProperties.allKeys()));
            if (projectRestrictions.isPresent())
            {
                // This filters on the joined issue's project, so the restriction relies on the
                // join to the issue table.
                whereClause = whereClause.and(issues.project.in(projectRestrictions.get()));
            }

            SQLQuery<Tuple> selectQuery = connection.query()
                .select(properties.entityId, properties.propertyKey, properties.value)
                .from(properties)
                .leftJoin(issues).on(issues.id.eq(properties.entityId)).where(whereClause);

            // All matching rows are loaded into memory at once before any are written.
            List<Tuple> result = selectQuery.fetch();
            for (Tuple tuple : result)
            {
                Long issueId = tuple.get(properties.entityId);
                if (issueId == null)
                {
                    // Because of the left join, a property row that refers to a non-existing issue yields a null issue id.
                    continue;
                }

                // The try covers a single row, so a malformed value skips only the rest of that
                // row; fields already added for earlier paths of the same row stay in the writer.
                try
                {
                    String key = tuple.get(properties.propertyKey);

                    // The stored value must be a JSON object; each top-level key is treated as a
                    // path and looked up together with the row's property key.
                    JSONObject allProperties = new JSONObject(tuple.get(properties.value));
                    for (Iterator<String> keys = allProperties.keys(); keys.hasNext(); )
                    {
                        final String path = keys.next();
                        IssueProperties.DescriptionWrapper description = issueProperties.getDescription(key, path);
                        // A null description means this key and path pair was not requested, so
                        // the path is ignored.
                        if (description != null)
                        {
                            String data = allProperties.getString(path);
                            String indexKey = description.getDescription().getIssuePropertyIndexKey();
                            if (description.isCollection())
                            {
                                // Each entry of the collection is added as its own field under the
                                // same index key, so the issue gets several values for one key.
                                Set<String> collectionData = collectionHandler.getRawCollection(data);
                                for(String entry : collectionData)
                                {
                                    writer.add(issueId, new StringField(indexKey, entry, Field.Store.YES));
                                }
                            }
                            else
                            {
                                // Baseline start and end values are indexed in Lucene's numeric string encoding.
                                IssueProperty property = issueProperties.getSingleValueIssueProperty(key, path);
                                // Only the two baseline properties are converted; Long.parseLong
                                // throws NumberFormatException for non-numeric data, which the
                                // handler below catches alongside JSONException.
                                if (property == IssueProperty.BASELINE_END || property == IssueProperty.BASELINE_START)
                                {
                                    // A new converter is created for every baseline value written.
                                    final LuceneNumberValueConverter luceneNumberValueConverter = new LuceneNumberValueConverter();
                                    writer.add(issueId, new StringField(indexKey, luceneNumberValueConverter.getStringForLucene(Long.parseLong(data)), Field.Store.YES));
                                }
                                else
                                {
                                    // Any other single-value property is indexed with its raw
                                    // string, unchanged.
                                    writer.add(issueId, new StringField(indexKey, data, Field.Store.YES));
                                }
                            }
                        }
                    }
                }
                catch (JSONException | NumberFormatException e)
                {
                    // The issue id is included so the failing row can be found; the exception
                    // itself is logged on the next line.
                    LOGGER.warn("Unable to create issue property enrichment index entry for issue %d", issueId);
                    LOGGER.exception(e);
                }
            }
            // The callback's return value is not used by this method, so it returns null.
            return null;
        });
    }
}
