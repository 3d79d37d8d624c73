package com.atlassian.rm.jpo.env.lucene;

import com.google.common.base.Optional;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;

/**
 * Queries over the environment's issue index.
 */
public interface EnvironmentLuceneQueryService
{
    /**
     * The issues of the projects the current user may browse; absent when every issue is visible.
     */
    Optional<Query> getProjectPermissionQuery();

    /**
     * A parser whose terms without a field name search the field.
     */
    QueryParser createParserFor(String fieldName);
}
