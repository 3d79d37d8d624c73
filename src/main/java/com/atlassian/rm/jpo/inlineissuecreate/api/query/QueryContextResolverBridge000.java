/*
 * Supplies a query context resolver bridge that does no analysis: each query yields an empty
 * result, and the bridge is declared for versions below 0.3.1 only.
 */
package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridge000")
@SupportedVersions (maxExclusive = "0.3.1")
public class QueryContextResolverBridge000 implements QueryContextResolverBridge
{
    @Override
    public QueryContextResult analyzeQuery(final Query query)
    {
        // No clauses are inspected; the query is only handed to the empty-result factory.
        return DefaultQueryContextResult.emptyResult(query);
    }
}
