/*
 * Builds the inner backlog subquery. It composes the all-issues subquery, adds lexorank and
 * assignment data through composition modules, drops issues tied to excluded versions and applies
 * the issue query filter. It then groups the result, aliases it as "backlog" and wraps it in
 * InnerBacklogQuery. Projections from the all-issues subquery are gathered into one
 * InnerBacklogQueryProjections object that the assignments module, the filter composer and the
 * returned wrapper all use. The raw lexorank and assignments projection objects are created once
 * per composer and reused by every compose call.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.jpo.rank.sql.QRankItemFactory;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.common.querydsl.expressions.ArrayLengthExpression;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignmentFactory;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.RawAssignmentsProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.modules.AllIssuesQueryCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryCompositions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.QueryFilterComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.RawLexoRankProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomField;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QLexoRank;
import com.google.common.base.Optional;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLQueryFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * InnerBacklogQueryComposer is indirect composer that assembles tuple of data out of scenario and issue tables
 *  which can be later on easily transformed
 */
@Component(value = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryComposer")
public class InnerBacklogQueryComposer
{
    private final AllIssueSubQueryComposer allIssueSubQueryComposer;
    private final QRankItemFactory rankItemFactory;
    private final LexoRankProjections lexoRankProjections;
    private final EnvironmentSchemaProvider environmentSchemaProvider;
    private final QueryFilterComposer queryFilterComposer;
    private final QSolutionAssignmentFactory solutionAssignmentFactory;
    private final AssignmentsProjections assignmentsProjections;


    @Autowired
    InnerBacklogQueryComposer(
            final AllIssueSubQueryComposer allIssueSubQueryComposer,
            final QRankItemFactory rankItemFactory,
            final EnvironmentSchemaProvider environmentSchemaProvider,
            final QueryFilterComposer queryFilterComposer,
            final QSolutionAssignmentFactory solutionAssignmentFactory
    )
    {
        this.allIssueSubQueryComposer = allIssueSubQueryComposer;
        this.rankItemFactory = rankItemFactory;
        this.environmentSchemaProvider = environmentSchemaProvider;
        this.queryFilterComposer = queryFilterComposer;
        this.solutionAssignmentFactory = solutionAssignmentFactory;
        // Created here rather than injected. The same two instances go into the projections and
        // modules of every query this composer builds.
        this.assignmentsProjections = new RawAssignmentsProjections();
        this.lexoRankProjections = new RawLexoRankProjections();
    }

    /**
     * Only builds the query and executes nothing; queryFactory is used just to start the select.
     * This method never branches on planId or scenarioId. It passes planId only to the all-issues
     * composer, and scenarioId to that composer and to the assignments module.
     */
    public InnerBacklogQuery compose(
            final SQLQueryFactory queryFactory,
            final Optional<Long> planId,
            final Optional<Long> scenarioId,
            final List<IssueSource> issueSources,
            final Set<Long> excludedVersionIds,
            final IssueQueryDataConfiguration dataConfiguration,
            final IssueQueryFilter issueQueryFilter
    ) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, PersistenceException, EnvironmentServiceException, IssueSourceTranslationException
    {
        final AllIssueSubQuery allIssues = allIssueSubQueryComposer.compose(
                planId,
                scenarioId,
                issueSources,
                excludedVersionIds,
                dataConfiguration,
                issueQueryFilter
        );

        // Built before the modules because the assignments module receives it. The same object is
        // later read by the excluded-version predicate and the filter composer, and finally
        // becomes the wrapper's inner projections.
        final InnerBacklogQueryProjections innerProjections = new InternalInnerBacklogQueryProjections(
                allIssues.issueSources(),
                allIssues.issue(),
                allIssues.additionalIssueData(),
                allIssues.issueCustomFields(),
                allIssues.issueProperties(),
                allIssues.scenarioIssue(),
                allIssues.scenarioIssueCustomFields(),
                lexoRankProjections,
                assignmentsProjections
        );

        final AllIssuesQueryCompositionModule allIssuesCompositionModule = new AllIssuesQueryCompositionModule(allIssues);
        // The same lexoRankProjections instance goes to this module and into innerProjections, so
        // the module and the returned wrapper share one projection object.
        final LexoRankCompositionModule lexoRankCompositionModule = new LexoRankCompositionModule(
                rankItemFactory.table("rank_item"),
                QLexoRank.withSchema(environmentSchemaProvider, "lexorank"),
                QLexoRank.withSchema(environmentSchemaProvider, "scenario_lexorank"),
                new QCustomField("customfield"),
                lexoRankProjections,
                allIssues
        );

        final AssignmentsCompositionModule assignmentsCompositionModule = new AssignmentsCompositionModule(
                solutionAssignmentFactory.table("assignments"),
                innerProjections,
                scenarioId,
                queryFilterComposer,
                dataConfiguration,
                issueQueryFilter
        );

        final ModularQueryCompositions<Tuple> compositions = new ModularQueryCompositions<>(
                allIssuesCompositionModule,
                lexoRankCompositionModule,
                assignmentsCompositionModule
        );

        // Select and group-by lists are both gathered from the three modules before any module
        // changes the query.
        final Expression<?>[] selectClause = compositions.getProjectionExpressionsForQuery();
        final Expression<?>[] groupByClause = compositions.getGroupByExpressionsForQuery();
        final SQLQuery<Tuple> query = queryFactory.select(selectClause);
        // Lets each module add its parts to the query. The where and group-by clauses are attached
        // only after this step.
        compositions.apply(query);

        final BooleanExpression excludedVersionPredicate = getExcludedVersionsPredicate(
                innerProjections,
                excludedVersionIds
        );
        final BooleanExpression filterPredicate = queryFilterComposer.composeInnerBacklogQueryFilter(
                innerProjections,
                dataConfiguration,
                issueQueryFilter
        );

        // Both predicates are combined with AND. When no versions are excluded, the first is TRUE
        // and only the issue query filter limits rows.
        query
                .where(Expressions.allOf(excludedVersionPredicate, filterPredicate))
                .groupBy(groupByClause);

        // The alias must be InnerBacklogQuery.BACKLOG, because the wrapper's rebound paths name
        // exactly this alias.
        final SimpleExpression<Tuple> aliasedQuery = query.as(InnerBacklogQuery.BACKLOG);
        return new InnerBacklogQuery(aliasedQuery, innerProjections);
    }

    /**
     * Keeps a row unless its effective version is excluded. If the scenario did not change the
     * version (flag null or false), the row passes when hasExcludedVersions is null or false, or
     * when fixVersions has at least one entry. If the scenario changed it, the row passes when the
     * scenario version is null or not among the excluded ids. Example with excluded {5}: a
     * scenario that set version "5" fails the changed branch and, its flag being true, the
     * unchanged branch too, so the row is dropped. A scenario that set "7" passes.
     */
    private BooleanExpression getExcludedVersionsPredicate(
            final InnerBacklogQueryProjections innerProjections,
            final Set<Long> excludedVersionIds
    )
    {
        // An empty set yields TRUE, so there is no version filtering and no NOT IN over an empty
        // list.
        if (excludedVersionIds.isEmpty())
        {
            return Expressions.TRUE;
        }

        BooleanExpression changed = innerProjections.scenarioIssue().versionIdChanged().isTrue();
        // A null flag has to be tested explicitly. In SQL, null is neither true nor false, so
        // without isNull such rows would match neither branch and be dropped.
        BooleanExpression unchanged = innerProjections.scenarioIssue().versionIdChanged().isNull().or(innerProjections.scenarioIssue().versionIdChanged().isFalse());
        BooleanExpression jiraValueExpression = unchanged.and(Expressions.anyOf(
                innerProjections.additionalIssueData().hasExcludedVersions().isNull(),
                innerProjections.additionalIssueData().hasExcludedVersions().isFalse(),
                // fixVersions is an array, so we need to check if it's length is greater than zero.
                ArrayLengthExpression.create(innerProjections.additionalIssueData().fixVersions()).gt(Expressions.ZERO)
        ));
        // The two branches exclude each other, since one needs the flag true and the other needs
        // it null or false.
        BooleanExpression scenarioExpression = changed.and(Expressions.anyOf(
                innerProjections.scenarioIssue().versionId().isNull(),
                innerProjections.scenarioIssue().versionId().notIn(excludedVersionIds.stream().map(String::valueOf).collect(Collectors.toList()))
        ));

        return Expressions.anyOf(jiraValueExpression, scenarioExpression);
    }
}
