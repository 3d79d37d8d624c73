/*
 * Supplies the Lucene-side building blocks the program uses for index work: a store factory,
 * document, field and query factories, a query builder, a multi-index reader, a field cache, field
 * parsers and a number-converter factory. Every method builds a fresh object on each call, and the
 * 73-suffixed types wrap the underlying Lucene values. createRangeQuery picks a numeric or a term
 * range query by field name, and toQueryFactoryResult unwraps a query back into Jira's query
 * result type.
 */
package com.atlassian.rm.common.bridges.jira.index;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.index.JiraAnalyzer;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.lucene.parsing.LuceneQueryParserFactory;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.bridges.lucene.Document73;
import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.bridges.lucene.Field73;
import com.atlassian.rm.common.bridges.lucene.FieldCache;
import com.atlassian.rm.common.bridges.lucene.FieldCache73;
import com.atlassian.rm.common.bridges.lucene.IndexReader;
import com.atlassian.rm.common.bridges.lucene.IndexStore;
import com.atlassian.rm.common.bridges.lucene.IndexStore73;
import com.atlassian.rm.common.bridges.lucene.MultiIndexReader;
import com.atlassian.rm.common.bridges.lucene.MultiIndexReader73;
import com.atlassian.rm.common.bridges.lucene.NumberValueConverter;
import com.atlassian.rm.common.bridges.lucene.NumberValueConverter73;
import com.atlassian.rm.common.bridges.lucene.Query;
import com.atlassian.rm.common.bridges.lucene.Query73;
import com.atlassian.rm.common.bridges.lucene.QueryParser;
import com.atlassian.rm.common.bridges.lucene.QueryParser73;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.index.IndexServiceBridge812")
@SupportedVersions(all = true)
public class IndexServiceBridge812 implements IndexServiceBridge
{
    /**
     * Fields listed here are range-queried as numbers; any other field name gets a term range
     * query.
     */
    private static final Set<String> NUMERIC_RANGE_FIELD_NAMES = Sets.newHashSet(
            "resolutiondate");

    @Override
    public IndexStore.Factory getIndexStoryFactory()
    {
        // The store is built with Jira's indexing analyzer, so text is tokenised the same way Jira
        // tokenises it when indexing.
        return new IndexStore73.Factory(JiraAnalyzer.ANALYZER_FOR_INDEXING);
    }

    @Override
    public Document.Factory getDocumentFactory()
    {
        return new Document73.Factory();
    }

    @Override
    public Field.Factory getFieldFactory()
    {
        return new Field73.Factory();
    }

    @Override
    public Query.Factory getQueryFactory()
    {
        return new Query73.Factory();
    }

    @Override
    public Query.Builder getQueryBuilder()
    {
        return new Query73.Builder();
    }

    @Override
    public MultiIndexReader makeMultiIndexReader(Collection<IndexReader> subReaders) throws IOException
    {
        return new MultiIndexReader73(subReaders);
    }

    @Override
    public FieldCache getFieldCache()
    {
        return new FieldCache73();
    }

    @Override
    public QueryParser getQueryParserFor(String fieldName)
    {
        // The parser factory is looked up in Jira's component registry on every call rather than
        // held in a field.
        LuceneQueryParserFactory queryParserFactory = ComponentAccessor.getComponent(LuceneQueryParserFactory.class);
        return new QueryParser73(queryParserFactory.createParserFor(fieldName));
    }

    @Override
    public QueryFactoryResult toQueryFactoryResult(Query query)
    {
        // Only a Query73 may be passed here; any other Query implementation fails the cast with a
        // ClassCastException.
        return new QueryFactoryResult(((Query73) query).getLuceneValue());
    }

    @Override
    public NumberValueConverter.Factory getNumberValueConverterFactory()
    {
        return new NumberValueConverter73.Factory();
    }

    @Override
    public Query createRangeQuery(final String fieldName, @Nullable final Number lowerTerm, @Nullable final Number upperTerm,
            final boolean includeLower, final boolean includeUpper)
    {
        // For example "resolutiondate" with bounds 1 and 5 becomes a numeric range query, while
        // "duedate" with the same bounds becomes a term range query; both branches receive the
        // nullable bounds and the include flags unchanged.
        if (NUMERIC_RANGE_FIELD_NAMES.contains(fieldName))
        {
            return this.getQueryFactory().createNumericRangeQuery(fieldName, lowerTerm, upperTerm, includeLower, includeUpper);
        }
        else
        {
            return this.getQueryFactory().createTermRangeQuery(fieldName, lowerTerm, upperTerm, includeLower, includeUpper);
        }
    }
}
