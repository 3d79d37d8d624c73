package com.atlassian.rm.jpo.env.lucene.jql;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.google.common.base.Optional;

import org.apache.lucene.search.Query;

/**
 * Turns an issue source into a query over the issue index.
 */
public interface LuceneIssueSourceTranslator
{
    /**
     * The query for the source's issues; absent when the source gives no query.
     */
    Optional<Query> translate(IssueSourceDescription issueSourceDescription, boolean ignorePermissions) throws IssueSourceTranslationException;
}
