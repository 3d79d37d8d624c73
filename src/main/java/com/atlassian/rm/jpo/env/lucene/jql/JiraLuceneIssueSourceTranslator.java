/*
 * Turns an issue source description into a Lucene query. It first gets a JQL query from the
 * injected JQL translator and then compiles that query's where clause with Jira's
 * LuceneQueryBuilder. The build runs under a creation context that either carries the current user
 * or has permission checks disabled. An absent JQL result gives an absent query, a missing where
 * clause matches every document, and search failures are rethrown as
 * IssueSourceTranslationException.
 */
package com.atlassian.rm.jpo.env.lucene.jql;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.query.LuceneQueryBuilder;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.jpo.env.jql.JqlIssueSourceTranslator;
import com.google.common.base.Optional;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(JiraLuceneIssueSourceTranslator.MODULE)
class JiraLuceneIssueSourceTranslator implements LuceneIssueSourceTranslator
{
    protected static final String MODULE = "com.atlassian.rm.jpo.env.lucene.jql.JiraLuceneIssueSourceTranslator";

    private final JiraAuthenticationContext authenticationContext;

    private final JqlIssueSourceTranslator<com.atlassian.query.Query> jqlIssueSourceTranslator;

    private final LuceneQueryBuilder luceneQueryBuilder;


    @Autowired
    JiraLuceneIssueSourceTranslator(final JiraAuthenticationContext authenticationContext,
                                    final JqlIssueSourceTranslator<com.atlassian.query.Query> jqlIssueSourceTranslator)
    {
        this.authenticationContext = authenticationContext;
        this.jqlIssueSourceTranslator = jqlIssueSourceTranslator;
        // The builder is looked up once, from ComponentAccessor rather than by injection, and is
        // reused for every translation.
        this.luceneQueryBuilder =  ComponentAccessor.getComponent(LuceneQueryBuilder.class);
    }

    @Override
    public Optional<Query> translate(final IssueSourceDescription issueSourceDescription, final boolean ignorePermissions)
            throws IssueSourceTranslationException
    {
        Optional<com.atlassian.query.Query> jql = jqlIssueSourceTranslator.translate(issueSourceDescription, ignorePermissions);
        // When the JQL translator yields nothing, the result is absent rather than a match-all
        // query.
        if (jql.isPresent())
        {
            return Optional.of(translate(jql.get(), ignorePermissions));
        }
        return Optional.absent();
    }

    private Query translate(final com.atlassian.query.Query jiraQuery,
                               final boolean ignorePermissions)
            throws IssueSourceTranslationException
    {
        final QueryCreationContext context = getQueryCreationContext(ignorePermissions);
        try
        {
            // A JQL query with no where clause places no condition on issues, so it becomes a
            // match-all query.
            if (jiraQuery.getWhereClause() == null)
            {
                return new MatchAllDocsQuery();
            }
            else
            {
                return luceneQueryBuilder.createLuceneQuery(context, jiraQuery.getWhereClause());
            }
        }
        catch (SearchException x)
        {
            // Wrapping SearchException gives callers a single checked exception type for every
            // translation failure.
            throw new IssueSourceTranslationException("Failed to translate JQL.", x);
        }
    }

    private QueryCreationContext getQueryCreationContext(final boolean ignorePermissions)
    {
        // When permissions are ignored, no user is passed and the flag is set; otherwise the query
        // is built for the currently authenticated user.
        return new QueryCreationContextImpl(ignorePermissions ? null : authenticationContext.getUser(),
                ignorePermissions);
    }
}
