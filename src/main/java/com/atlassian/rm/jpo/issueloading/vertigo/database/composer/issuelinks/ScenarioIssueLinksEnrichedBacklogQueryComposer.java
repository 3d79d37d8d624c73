/*
 * Builds the SQL query that adds scenario issue link data to the inner backlog query and wraps it
 * as an aliased ScenarioIssueLinksEnrichedBacklogQuery. compose first composes the inner backlog.
 * It then combines two composition modules, one for the shared backlog columns and one for the
 * scenario issue link tables, whose projection and group-by expressions form the SELECT and GROUP
 * BY clauses. A predicate from QueryFilterComposer becomes the WHERE clause. The result is aliased
 * with BACKLOG_SCEN_ISSUE_LINKS so that later queries can select from it.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.jpo.scenario.issuelink.schema.QScenarioIssueLinkFactory;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryCompositions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.QueryFilterComposer;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component registered under its fully qualified name. Its fields are set once in the
 * constructor and reused by every compose call.
 */
@Component(value = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.ScenarioIssueLinksEnrichedBacklogQueryComposer")
class ScenarioIssueLinksEnrichedBacklogQueryComposer
{

    private final InnerBacklogQueryComposer innerBacklogQueryComposer;

    private final QDependencyIssueLinkTypesFactory dependencyIssueLinkTypesTableFactory;

    private final QScenarioIssueLinkFactory scenarioIssueLinkTableFactory;

    /**
     * Created here rather than injected. It is handed both to the link composition module and to
     * the outer projections, so the columns the module selects and the ones later re-rooted on the
     * alias come from the same object.
     */
    private final ScenarioIssueLinkProjections scenarioIssueLinksProjections;

    private final QueryFilterComposer queryFilterComposer;

    @Autowired
    ScenarioIssueLinksEnrichedBacklogQueryComposer(final InnerBacklogQueryComposer innerBacklogQueryComposer,
                                                   final QDependencyIssueLinkTypesFactory dependencyIssueLinkTypesTableFactory,
                                                   final QScenarioIssueLinkFactory scenarioIssueLinkTableFactory,
                                                   final QueryFilterComposer queryFilterComposer    )
    {
        this.innerBacklogQueryComposer = innerBacklogQueryComposer;
        this.dependencyIssueLinkTypesTableFactory = dependencyIssueLinkTypesTableFactory;
        this.scenarioIssueLinkTableFactory = scenarioIssueLinkTableFactory;
        this.queryFilterComposer = queryFilterComposer;
        this.scenarioIssueLinksProjections = new RawScenarioIssueLinkProjections();
    }

    /**
     * Plan id, scenario id, issue sources, excluded version ids, data configuration and filter go
     * unchanged to the inner backlog composer. The data configuration and filter also drive the
     * link module and the WHERE clause. Any exception from composing the backlog or the filter
     * propagates, and no query is returned.
     */
    public ScenarioIssueLinksEnrichedBacklogQuery compose(final SQLQueryFactory queryFactory,
                                       final Optional<Long> planId,
                                       final Optional<Long> scenarioId,
                                       final List<IssueSource> issueSources,
                                       final Set<Long> excludedVersionIds,
                                       final IssueQueryDataConfiguration dataConfiguration,
                                       final IssueQueryFilter issueQueryFilter)
            throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, PersistenceException, EnvironmentServiceException, IssueSourceTranslationException
    {

        final InnerBacklogQuery backlog = innerBacklogQueryComposer.compose(queryFactory,
                planId, scenarioId, issueSources, excludedVersionIds, dataConfiguration, issueQueryFilter);


        // Describes the columns of the query built below, using the inner backlog's projections
        // plus the raw link projections. The returned wrapper re-roots them onto the alias.
        final ScenarioIssueLinksEnrichedBacklogQueryProjections innerProjections = new InternalScenarioIssueLinksEnrichedBacklogQueryProjections(backlog.issueSources(),
                backlog.issue(),
                backlog.additionalIssueData(),
                backlog.issueCustomFields(),
                backlog.scenarioIssue(),
                backlog.scenarioIssueCustomFields(),
                backlog.lexoRank(),
                backlog.assignments(),
                scenarioIssueLinksProjections,
                backlog.issueProperties());


        // shared compositions
        final InnerBacklogQueryCompositionModule innerBacklogQueryCompositionModule =
                new InnerBacklogQueryCompositionModule(backlog);

        // this composition module
        final ScenarioIssueLinksCompositionModule scenarioIssueLinksCompositionModule = new ScenarioIssueLinksCompositionModule(
                scenarioIssueLinkTableFactory.table("scenario_issue_link"),
                dependencyIssueLinkTypesTableFactory.table("issue_link_types"),
                scenarioIssueLinksProjections,
                backlog,
                dataConfiguration);

        // Each module contributes projection expressions, group-by expressions and an apply step.
        // ModularQueryCompositions gathers these into single arrays and applies them to one query.
        final ModularQueryCompositions<Tuple> compositions = new ModularQueryCompositions<>(
                innerBacklogQueryCompositionModule,
                scenarioIssueLinksCompositionModule);

        final Expression<?>[] selectClause = compositions.getProjectionExpressionsForQuery();
        final Expression<?>[] groupByClause = compositions.getGroupByExpressionsForQuery();
        // The filter is built from the inner backlog's projections together with the data
        // configuration and filter.
        final Predicate filterPredicate = queryFilterComposer
                .composeScenarioIssueLinksEnrichedBacklogQueryFilter(backlog, dataConfiguration, issueQueryFilter);

        // The select must exist before apply adds the modules' sources to it. WHERE and GROUP BY
        // are added last.
        final SQLQuery<Tuple> query = queryFactory.select(selectClause);
        compositions.apply(query);
        query
                .where(filterPredicate)
                .groupBy(groupByClause);

        // Aliasing with the shared BACKLOG_SCEN_ISSUE_LINKS builder is what makes the paths built
        // in the wrapper's constructor point at this derived table.
        final SimpleExpression<Tuple> aliasedQuery = query.as(ScenarioIssueLinksEnrichedBacklogQuery.BACKLOG_SCEN_ISSUE_LINKS);
        return new ScenarioIssueLinksEnrichedBacklogQuery(aliasedQuery, innerProjections);


    }
}
