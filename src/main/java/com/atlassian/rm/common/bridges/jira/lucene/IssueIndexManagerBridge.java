/*
 * Two calls on the host's issue index: one returns a reader over it, the other reindexes the given
 * issues.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.rm.common.bridges.lucene.IndexReader;

import java.util.Collection;

/**
 * The host's issue index.
 */
public interface IssueIndexManagerBridge
{
    IndexReader getIndexReader();

    /**
     * Failures come back as the host's checked IndexException.
     */
    long reIndexIssueObjects(Collection<? extends Issue> issues) throws IndexException;
}
