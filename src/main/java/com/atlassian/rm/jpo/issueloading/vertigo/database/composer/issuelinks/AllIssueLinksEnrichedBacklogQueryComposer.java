/*
 * Builds the backlog query that adds Jira issue links on top of the scenario-link-enriched
 * backlog. It first asks the scenario composer for that subquery. It then combines two modules
 * into one grouped select: one exposes the subquery, the other covers Jira issue links and their
 * dependency link types. The result is aliased and wrapped with projections that mirror the
 * scenario query's groups plus a raw issue link group, so callers reach every column through the
 * alias.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryCompositions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssueLink;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides a query for {@link AllIssueLinksEnrichedBacklogQuery} after it
 * was combined with the details jira part to find out about link details.
 *
 */
@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.AllIssueLinksEnrichedBacklogQueryComposer")
public class AllIssueLinksEnrichedBacklogQueryComposer
{
    // Produces the inner subquery that compose extends. Its projection groups are reused unchanged
    // for the result.
    private final ScenarioIssueLinksEnrichedBacklogQueryComposer queryComposer;
    // Supplies the link type table, which compose requests under the fixed alias issue_link_types.
    private final QDependencyIssueLinkTypesFactory dependencyIssueLinkTypesTableFactory;
    // Created once and shared by every compose call. The same instance describes the link columns
    // both to the link module and to the result's projections.
    private final IssueLinkProjections issueLinkProjections;

    @Autowired
    AllIssueLinksEnrichedBacklogQueryComposer(ScenarioIssueLinksEnrichedBacklogQueryComposer queryComposer,
                                              QDependencyIssueLinkTypesFactory dependencyIssueLinkTypesTableFactory)
    {
        this.queryComposer = queryComposer;
        this.dependencyIssueLinkTypesTableFactory = dependencyIssueLinkTypesTableFactory;
        this.issueLinkProjections = new RawIssueLinkProjections();
    }

    // Every argument except queryFactory goes unchanged to the inner composer. Any checked
    // exception it throws propagates from here.
    public AllIssueLinksEnrichedBacklogQuery compose (
            SQLQueryFactory queryFactory,
            Optional<Long> planId,
            Optional<Long> scenarioId,
            final List<IssueSource> issueSources,
            final Set<Long> excludedVersionIds,
            final IssueQueryDataConfiguration dataConfiguration,
            final IssueQueryFilter issueQueryFilter) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, PersistenceException, EnvironmentServiceException, IssueSourceTranslationException
    {
        // Must run first, because both modules and the projections below read from this subquery.
        ScenarioIssueLinksEnrichedBacklogQuery scenarioIssueLinksEnrichedBacklog = queryComposer.compose(queryFactory, planId, scenarioId,
                issueSources, excludedVersionIds, dataConfiguration, issueQueryFilter);

        // The scenario groups are copied as they are, while the issue link group comes from the
        // raw projections also given to the link module. The result therefore exposes every group
        // of the inner query plus the link columns.
        AllIssueLinksEnrichedBacklogQueryProjections innerProjections = new InternalAllIssueLinksEnrichedBacklogQueryProjections(scenarioIssueLinksEnrichedBacklog.issueSources(),
                scenarioIssueLinksEnrichedBacklog.issue(),
                scenarioIssueLinksEnrichedBacklog.additionalIssueData(),
                scenarioIssueLinksEnrichedBacklog.issueCustomFields(),
                scenarioIssueLinksEnrichedBacklog.issueProperties(),
                scenarioIssueLinksEnrichedBacklog.scenarioIssue(),
                scenarioIssueLinksEnrichedBacklog.scenarioIssueCustomFields(),
                scenarioIssueLinksEnrichedBacklog.lexoRank(),
                scenarioIssueLinksEnrichedBacklog.assignments(),
                scenarioIssueLinksEnrichedBacklog.scenarioIssueLinks(),
                issueLinkProjections);

        ScenarioIssueLinksEnrichedBacklogQueryCompositionModule scenarioIssueLinksEnrichedBacklogQueryCompositionModule
                = new ScenarioIssueLinksEnrichedBacklogQueryCompositionModule(scenarioIssueLinksEnrichedBacklog);

        // The link module reads the issue link table under the fixed alias issue_links and also
        // receives the scenario subquery and dataConfiguration.
        JiraIssueLinksCompositionModule scenarioIssueLinksCompositionModule =
                new JiraIssueLinksCompositionModule(new QIssueLink("issue_links"),
                        dependencyIssueLinkTypesTableFactory.table("issue_link_types"),
                        issueLinkProjections,
                        scenarioIssueLinksEnrichedBacklog,
                        dataConfiguration);

        ModularQueryCompositions<Tuple> compositions = new ModularQueryCompositions<Tuple>(
                scenarioIssueLinksEnrichedBacklogQueryCompositionModule,
                scenarioIssueLinksCompositionModule);

        // Both clause lists are collected from the modules before the query exists, because select
        // needs the projection list when the query is created.
        Expression<?>[] selectClause = compositions.getProjectionExpressionsForQuery();
        Expression<?>[] groupByClause = compositions.getGroupByExpressionsForQuery();

        SQLQuery<Tuple> query = queryFactory.select(selectClause);

        // Lets each module attach its parts to the query. This runs after select has created the
        // query and before grouping is added.
        compositions.apply(query);

        // Groups by the expressions gathered from the modules.
        query.groupBy(groupByClause);

        // Using the shared constant as the alias ties this subquery to the name that the returned
        // object's projections are bound to. Any other alias would leave those paths naming a
        // source that does not exist in the SQL.
        SimpleExpression<Tuple> aliasedQuery = query.as(AllIssueLinksEnrichedBacklogQuery.BACKLOG_ALL_ISSUE_LINKS);

        // Wraps the aliased subquery together with the projections that describe its own columns.
        // The wrapper then rebinds them to the alias.
        return new AllIssueLinksEnrichedBacklogQuery(aliasedQuery, innerProjections);
    }
}
