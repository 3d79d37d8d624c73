/*
 * Gives development-mode query helpers. The permission query matches every document, so nothing is
 * filtered out. The parsers use the index service's analyzer, so query text is split the same way
 * as that service's analysis.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.google.common.base.Optional;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Mocking query service.
 */
@Component("com.atlassian.rm.jpo.env.lucene.DevLuceneQueryService")
class DevLuceneQueryService implements EnvironmentLuceneQueryService
{
    private final DevLuceneIndexService indexService;

    @Autowired
    DevLuceneQueryService(DevLuceneIndexService indexService)
    {
        this.indexService = indexService;
    }

    @Override
    public Optional<Query> getProjectPermissionQuery()
    {
        return Optional.<Query>of(new MatchAllDocsQuery());
    }

    @Override
    public QueryParser createParserFor(String fieldName)
    {
        // fieldName becomes the default field for unqualified terms. A query such as "foo bar"
        // yields the two terms as typed, with no lowercasing.
        return new QueryParser(fieldName, indexService.getIssueAnalyzerForIndexing());
    }


}
