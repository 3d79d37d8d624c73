/*
 * Turns one issue source into a SQL query that selects issue ids. The translator either yields JQL
 * or nothing. The query's ordering is dropped, and Jira's SQLQueryBuilder builds the SQL for the
 * current user. The configuration's ignore-permissions flag goes to both the translator and the
 * query creation context, so both steps use the same permission setting.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.jql.query.SQLQueryBuilder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.jpo.env.jql.JqlIssueSourceTranslator;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.google.common.base.Optional;
import com.querydsl.sql.SQLQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(IssueSourceInnerQueryGenerator.COMPONENT_BEAN_NAME)
class IssueSourceInnerQueryGenerator
{

    /**
     * Spring component id, which is the fully qualified class name; the constructor injects the
     * three collaborators below.
     */
    static final String COMPONENT_BEAN_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuesources" +
                                              ".IssueSourceInnerQueryGenerator";

    private final JqlIssueSourceTranslator<Query> jqlIssueSourceTranslator;
    private final SQLQueryBuilder sqlQueryBuilder;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    IssueSourceInnerQueryGenerator(final JqlIssueSourceTranslator<Query> jqlIssueSourceTranslator,
                                   @ComponentImport final SQLQueryBuilder sqlQueryBuilder,
                                   final JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.jqlIssueSourceTranslator = jqlIssueSourceTranslator;
        this.sqlQueryBuilder = sqlQueryBuilder;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Returns absent when the source translates to no JQL; the composer then leaves that source
     * out of the union. Translation failures surface as IssueSourceTranslationException and are
     * not caught here.
     */
    Optional<SQLQuery<Long>> generate(final IssueQueryDataConfiguration dataConfiguration,
                                      final IssueSourceDescription issueSource) throws IssueSourceTranslationException
    {
        final Optional<Query> jql =
                jqlIssueSourceTranslator.translate(issueSource, dataConfiguration.getIgnorePermissions());

        if (!jql.isPresent())
        {
            return Optional.absent();
        }

        return Optional.of(getSqlForJql(dataConfiguration, jql.get()));
    }

    private SQLQuery<Long> getSqlForJql(final IssueQueryDataConfiguration dataConfiguration, final Query query)
    {
        // Only the where clause is kept, so any ORDER BY is dropped; the result is only used as
        // the id set of an IN condition, where ordering has no effect.
        final Query noOrderQuery = new QueryImpl(query.getWhereClause());
        return sqlQueryBuilder.buildQuery(getQueryCreationContext(dataConfiguration), noOrderQuery);
    }

    private QueryCreationContext getQueryCreationContext(final IssueQueryDataConfiguration dataConfiguration)
    {
        // The user comes from the authentication context at call time, so each generated query
        // depends on whoever is logged in when generate runs.
        return new QueryCreationContextImpl(jiraAuthenticationContext.getUser(), dataConfiguration.getIgnorePermissions());
    }

}
