/*
 * Supplies host-built Lucene query pieces. It provides a permission query that restricts results
 * to projects the current user may see, and a classic query parser configured for a given default
 * field. Both are obtained from host components at call time.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.query.lucene.parsing.LuceneQueryParserFactory;
import com.atlassian.rm.common.bridges.jira.lucene.JiraLuceneQueryUtilitiesProxy;
import com.atlassian.rm.common.bridges.lucene.Query73;
import com.google.common.base.Optional;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * implement access to jira index infrastructure.
 */
@Component (value = "com.atlassian.rm.jpo.env.lucene.JiraLuceneQueryService")
class JiraLuceneQueryService implements EnvironmentLuceneQueryService
{
    private final JiraLuceneQueryUtilitiesProxy jiraLuceneQueryUtilitiesProxy;
    
    @Autowired
    JiraLuceneQueryService(final JiraLuceneQueryUtilitiesProxy jiraLuceneQueryUtilitiesProxy)
    {
        this.jiraLuceneQueryUtilitiesProxy = jiraLuceneQueryUtilitiesProxy;
    }

    @Override
    public Optional<Query> getProjectPermissionQuery()
    {
        // The proxy's result is cast to Query73 to unwrap the underlying Lucene Query. It is
        // wrapped with Optional.of, so this implementation never returns absent.
        return Optional.of(((Query73) jiraLuceneQueryUtilitiesProxy.get().getProjectPermissionQueryForCurrentUser()).getLuceneValue());
    }

    // Each call looks up the parser factory and builds a new parser whose default field is the
    // given name.
    @Override
    public QueryParser createParserFor(final String fieldName)
    {
        // the parser factory is looked up at runtime
        return ComponentAccessor.getComponent(LuceneQueryParserFactory.class).createParserFor(fieldName);
    }
}
