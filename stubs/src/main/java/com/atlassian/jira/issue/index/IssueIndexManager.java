// Stand-in for the issue tracker's API: the host's issue index.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.issue.Issue;

import java.util.Collection;

import org.apache.lucene.search.IndexSearcher;

public interface IssueIndexManager
{
    /**
     * A searcher over the issue index as it stands now.
     */
    IndexSearcher getIssueSearcher();

    /**
     * Writes the issues' documents anew; returns the number of issues reindexed.
     */
    long reIndexIssueObjects(Collection<? extends Issue> issueObjects) throws IndexException;
}
