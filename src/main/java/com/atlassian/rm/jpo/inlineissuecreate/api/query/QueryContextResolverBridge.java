package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.query.Query;

/**
 * Bridge to the host's inline issue create plug-in: what a JQL query fixes of the issues it finds (the context an
 * issue created inline under that query would get).
 */
public interface QueryContextResolverBridge
{
    /**
     * The 031 bridge answers a failure with an empty result rather than an exception.
     */
    QueryContextResult analyzeQuery(Query query);
}
