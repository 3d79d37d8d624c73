package com.atlassian.rm.common.bridges.jira.index;

import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.bridges.lucene.FieldCache;
import com.atlassian.rm.common.bridges.lucene.IndexReader;
import com.atlassian.rm.common.bridges.lucene.IndexStore;
import com.atlassian.rm.common.bridges.lucene.MultiIndexReader;
import com.atlassian.rm.common.bridges.lucene.NumberValueConverter;
import com.atlassian.rm.common.bridges.lucene.Query;
import com.atlassian.rm.common.bridges.lucene.QueryParser;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nullable;

/**
 * The index building blocks (stores, documents, fields, queries) of the Lucene version the host runs.
 */
public interface IndexServiceBridge
{
    IndexStore.Factory getIndexStoryFactory();

    /**
     * Documents, fields and queries come from these factories rather than being built directly, so
     * they match the host's Lucene version.
     */
    Document.Factory getDocumentFactory();

    Field.Factory getFieldFactory();

    Query.Factory getQueryFactory();

    Query.Builder getQueryBuilder();

    /**
     * Declares IOException, so building the combined reader can fail and callers must handle it.
     */
    MultiIndexReader makeMultiIndexReader(Collection<IndexReader> subReaders) throws IOException;

    FieldCache getFieldCache();

    /**
     * A parser with the host's query syntax whose terms without a field name search the field.
     */
    QueryParser getQueryParserFor(String fieldName);

    /**
     * The query as the host's JQL clause query factories return it.
     */
    QueryFactoryResult toQueryFactoryResult(Query query);

    NumberValueConverter.Factory getNumberValueConverterFactory();

    /**
     * The documents whose field lies in the range; a null bound leaves that side open.
     */
    Query createRangeQuery(String fieldName, @Nullable Number lowerTerm, @Nullable Number upperTerm, boolean includeLower, boolean includeUpper);
}
