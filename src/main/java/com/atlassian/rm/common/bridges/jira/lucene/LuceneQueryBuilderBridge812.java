/*
 * Turns a JQL query into a bridge Lucene Query. A query with no where clause becomes a match-all
 * query, and any other query has its where clause built by the platform's LuceneQueryBuilder,
 * under the logged-in user unless permission checks are disabled.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.query.LuceneQueryBuilder;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.lucene.Query;
import com.atlassian.rm.common.bridges.lucene.Query73;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.lucene.LuceneQueryBuilderBridge812")
@SupportedVersions (all = true)
public class LuceneQueryBuilderBridge812 implements LuceneQueryBuilderBridge
{
    private final LuceneQueryBuilder luceneQueryBuilder;
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public LuceneQueryBuilderBridge812(JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
        // The builder is fetched from ComponentAccessor once, at construction, rather than
        // injected like the authentication context.
        this.luceneQueryBuilder = ComponentAccessor.getComponent(LuceneQueryBuilder.class);
    }

    @Override
    public Query createLuceneQuery(com.atlassian.query.Query jiraQuery, boolean disablePermissionChecks)
            throws SearchException
    {
        // With no where clause there is nothing to translate, so every document matches and the
        // builder and user are not used.
        if (jiraQuery.getWhereClause() == null)
        {
            return new Query73.Factory().createMatchAllQuery();
        }
        else
        {
            // Checked exceptions from building the Lucene query reach the caller as
            // SearchException.
            QueryCreationContext context = getQueryCreationContext(disablePermissionChecks);
            return new Query73(luceneQueryBuilder.createLuceneQuery(context, jiraQuery.getWhereClause()));
        }
    }

    private QueryCreationContext getQueryCreationContext(boolean disablePermissionChecks)
    {
        // When checks are disabled, the user is null and the flag is set, so the built query is
        // not limited by user permissions. Otherwise the logged-in user at call time is used.
        return new QueryCreationContextImpl(
                disablePermissionChecks ? null : authenticationContext.getLoggedInUser(),
                disablePermissionChecks);
    }
}
