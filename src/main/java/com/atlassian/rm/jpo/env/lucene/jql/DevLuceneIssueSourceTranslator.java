/*
 * Turns any issue source description into a query that matches every indexed document. It ignores
 * both the description and the permission flag, so every issue in the index is selected.
 */
package com.atlassian.rm.jpo.env.lucene.jql;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.google.common.base.Optional;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.lucene.jql.DevLuceneIssueSourceTranslator")
class DevLuceneIssueSourceTranslator implements LuceneIssueSourceTranslator
{
    @Override
    public Optional<Query> translate(final IssueSourceDescription issueSourceDescription,
            final boolean ignorePermissions)
    {
        return Optional.<Query>of(new MatchAllDocsQuery());
    }
}
