/*
 * Builds the parent-task part of the parent search: a query requiring the parent task field to
 * hold one of the given issue ids. Unlike the epic link and parent link generators, it adds no
 * issue type or hierarchy level restriction.
 */
package com.atlassian.rm.jpo.customfields.lucene.parent.searcher;

import com.atlassian.rm.common.plugin.customfields.common.searcher.InClauseQueryGenerator;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;

import java.util.List;

import org.apache.lucene.search.Query;

/**
 *
 * Generates query that matches parent task id
 *
 */
class ParentTaskQueryGenerator
{
    private final IssueFieldNaming issueFieldNaming;

    ParentTaskQueryGenerator(IssueFieldNaming issueFieldNaming)
    {
        this.issueFieldNaming = issueFieldNaming;
    }

    Query generateQuery(final List<Long> parentTaskIssueIds)
    {
        // The field name is fetched on each call instead of being stored at construction.
        final String parentTaskFieldName = issueFieldNaming.get().getParentTaskFieldName();

        return InClauseQueryGenerator.generateQuery(parentTaskFieldName, parentTaskIssueIds);
    }
}
