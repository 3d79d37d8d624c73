package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.rm.common.bridges.lucene.Query;

/**
 * Turns JQL into a query over the host's issue index.
 */
public interface LuceneQueryBuilderBridge
{
    /**
     * The host's query is fully qualified because the plug-in's own Query is imported. Passing
     * true skips permission filtering.
     */
    Query createLuceneQuery(com.atlassian.query.Query jiraQuery, boolean disablePermissionChecks) throws SearchException;
}
