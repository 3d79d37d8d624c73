package com.atlassian.rm.jpo.issueloading.vertigo.database.parent;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQueryFetchResult;

/**
 * The rows of an issue load with the rows of the parents it completed, and the query whose projections read them.
 */
public class FullParentIssueQueryResult
{
    private final FullIssueQuery fullIssueQuery;
    /**
     * May also hold the rows of parent loads. All of these rows are read through this query's
     * projections.
     */
    private final FullIssueQueryFetchResult fetchResult;

    public FullParentIssueQueryResult(final FullIssueQuery fullIssueQuery, final FullIssueQueryFetchResult fetchResult)
    {
        this.fullIssueQuery = fullIssueQuery;
        this.fetchResult = fetchResult;
    }

    public FullIssueQuery getFullIssueQuery()
    {
        return fullIssueQuery;
    }

    public FullIssueQueryFetchResult getFetchResult()
    {
        return fetchResult;
    }
}
