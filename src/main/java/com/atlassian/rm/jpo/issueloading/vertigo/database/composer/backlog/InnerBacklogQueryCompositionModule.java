/*
 * Turns an InnerBacklogQuery into a composition module for an outer query. The module reads from
 * the aliased backlog subquery, selects a fixed list of its columns, groups by that same list and
 * orders rows by the actual lexorank ascending. The column list is assembled once in the
 * constructor from the wrapper's rebound projection groups, so every expression names the backlog
 * alias rather than the inner tables. Those columns only resolve once apply has put the subquery
 * into the outer query's from clause.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.OrderSpecifierProvider;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Composed of resulting structure based on all relevant issue data
 */
public class InnerBacklogQueryCompositionModule implements ModularQueryComposition<Tuple>, OrderSpecifierProvider
{
    /**
     * Source of every expression here. Its getters return objects fixed at construction, so the
     * expressions taken from it do not change afterwards.
     */
    private final InnerBacklogQuery innerBacklogQuery;
    /**
     * One list serves both getProjectionExpressions and getGroupByExpressions, so any column added
     * to it is both selected and grouped.
     */
    private final List<Expression<?>> projections;

    public InnerBacklogQueryCompositionModule(final InnerBacklogQuery innerBacklogQuery)
    {
        this.innerBacklogQuery = innerBacklogQuery;

        // Each scenario value sits next to its changed flag so that both reach the result. A new
        // column only needs adding here to be selected and grouped. Removing lexoRank().actual()
        // would leave the order-by column outside the group-by list.
        this.projections = Lists.newArrayList(
                this.innerBacklogQuery.issueSources(),
                this.innerBacklogQuery.issueProperties().jpoParentId(),
                this.innerBacklogQuery.issueProperties().teamId(),
                this.innerBacklogQuery.issueProperties().laterRelease(),
                this.innerBacklogQuery.issueProperties().earliestStart(),
                this.innerBacklogQuery.issueProperties().distribution(),
                this.innerBacklogQuery.issueProperties().resources(),
                this.innerBacklogQuery.issueProperties().themes(),
                this.innerBacklogQuery.issueProperties().exlcudedFromPlan(),
                this.innerBacklogQuery.issueProperties().originalDistribution(),
                this.innerBacklogQuery.issueProperties().originalStorypoints(),
                this.innerBacklogQuery.issueProperties().baselineStart(),
                this.innerBacklogQuery.issueProperties().baselineEnd(),

                this.innerBacklogQuery.issue().issueId(),
                this.innerBacklogQuery.issue().issueKeyNumPart(),
                this.innerBacklogQuery.issue().assignee(),
                this.innerBacklogQuery.issue().description(),
                this.innerBacklogQuery.issue().projectId(),
                this.innerBacklogQuery.issue().resolutionDate(),
                this.innerBacklogQuery.issue().status(),
                this.innerBacklogQuery.issue().summary(),
                this.innerBacklogQuery.issue().timeEstimate(),
                this.innerBacklogQuery.issue().originalTimeEstimate(),
                this.innerBacklogQuery.issue().timeSpent(),
                this.innerBacklogQuery.issue().type(),
                this.innerBacklogQuery.issue().dueDate(),

                this.innerBacklogQuery.additionalIssueData().fixVersions(),
                this.innerBacklogQuery.additionalIssueData().storyPoints(),
                this.innerBacklogQuery.additionalIssueData().sprint(),
                this.innerBacklogQuery.additionalIssueData().linkedParent(),
                this.innerBacklogQuery.additionalIssueData().components(),
                this.innerBacklogQuery.additionalIssueData().labels(),

                this.innerBacklogQuery.issueCustomFields().customFieldIds(),
                this.innerBacklogQuery.issueCustomFields().stringValues(),
                this.innerBacklogQuery.issueCustomFields().textValues(),
                this.innerBacklogQuery.issueCustomFields().numberValues(),
                this.innerBacklogQuery.issueCustomFields().dateValues(),

                this.innerBacklogQuery.scenarioIssue().itemKey(),
                this.innerBacklogQuery.scenarioIssue().scenario(),
                this.innerBacklogQuery.scenarioIssue().scenarioType(),
                this.innerBacklogQuery.scenarioIssue().title(),
                this.innerBacklogQuery.scenarioIssue().titleChanged(),
                this.innerBacklogQuery.scenarioIssue().description(),
                this.innerBacklogQuery.scenarioIssue().descriptionChanged(),
                this.innerBacklogQuery.scenarioIssue().timeEstimate(),
                this.innerBacklogQuery.scenarioIssue().timeEstimateChanged(),
                this.innerBacklogQuery.scenarioIssue().originalTimeEstimate(),
                this.innerBacklogQuery.scenarioIssue().originalTimeEstimateChanged(),
                this.innerBacklogQuery.scenarioIssue().storyPointsEstimate(),
                this.innerBacklogQuery.scenarioIssue().storyPointsEstimateChanged(),
                this.innerBacklogQuery.scenarioIssue().teamKey(),
                this.innerBacklogQuery.scenarioIssue().teamIdChanged(),
                this.innerBacklogQuery.scenarioIssue().parentId(),
                this.innerBacklogQuery.scenarioIssue().parentIdChanged(),
                this.innerBacklogQuery.scenarioIssue().versionId(),
                this.innerBacklogQuery.scenarioIssue().versionIdChanged(),
                this.innerBacklogQuery.scenarioIssue().projectId(),
                this.innerBacklogQuery.scenarioIssue().projectIdChanged(),
                this.innerBacklogQuery.scenarioIssue().typeId(),
                this.innerBacklogQuery.scenarioIssue().typeIdChanged(),
                this.innerBacklogQuery.scenarioIssue().statusId(),
                this.innerBacklogQuery.scenarioIssue().statusIdChanged(),
                this.innerBacklogQuery.scenarioIssue().laterRelease(),
                this.innerBacklogQuery.scenarioIssue().laterReleaseChanged(),
                this.innerBacklogQuery.scenarioIssue().resourcesChanged(),
                this.innerBacklogQuery.scenarioIssue().distribution(),
                this.innerBacklogQuery.scenarioIssue().distributionChanged(),
                this.innerBacklogQuery.scenarioIssue().themeId(),
                this.innerBacklogQuery.scenarioIssue().themeIdChanged(),
                this.innerBacklogQuery.scenarioIssue().sprintId(),
                this.innerBacklogQuery.scenarioIssue().sprintIdChanged(),
                this.innerBacklogQuery.scenarioIssue().earliestStart(),
                this.innerBacklogQuery.scenarioIssue().earliestStartChanged(),
                this.innerBacklogQuery.scenarioIssue().resources(),
                this.innerBacklogQuery.scenarioIssue().componentsChanged(),
                this.innerBacklogQuery.scenarioIssue().components(),
                this.innerBacklogQuery.scenarioIssue().labelsChanged(),
                this.innerBacklogQuery.scenarioIssue().labels(),
                this.innerBacklogQuery.scenarioIssue().baselineStart(),
                this.innerBacklogQuery.scenarioIssue().baselineStartChanged(),
                this.innerBacklogQuery.scenarioIssue().baselineEnd(),
                this.innerBacklogQuery.scenarioIssue().baselineEndChanged(),
                this.innerBacklogQuery.scenarioIssue().dueDate(),
                this.innerBacklogQuery.scenarioIssue().dueDateChanged(),
                this.innerBacklogQuery.scenarioIssue().originalStoryPoints(),
                this.innerBacklogQuery.scenarioIssue().originalStoryPointsChanged(),
                this.innerBacklogQuery.scenarioIssue().originalDistribution(),
                this.innerBacklogQuery.scenarioIssue().originalDistributionChanged(),
                this.innerBacklogQuery.scenarioIssueCustomFields().customFieldIds(),
                this.innerBacklogQuery.scenarioIssueCustomFields().stringValues(),
                this.innerBacklogQuery.scenarioIssueCustomFields().textValues(),
                this.innerBacklogQuery.scenarioIssueCustomFields().numberValues(),
                this.innerBacklogQuery.scenarioIssueCustomFields().dateValues(),

                this.innerBacklogQuery.lexoRank().actual(),
                this.innerBacklogQuery.lexoRank().original(),

                this.innerBacklogQuery.assignments().project(),
                this.innerBacklogQuery.assignments().intervalStart(),
                this.innerBacklogQuery.assignments().intervalEnd(),
                this.innerBacklogQuery.assignments().resource(),
                this.innerBacklogQuery.assignments().team(),
                this.innerBacklogQuery.assignments().stage(),
                this.innerBacklogQuery.assignments().skill(),
                this.innerBacklogQuery.assignments().version(),
                this.innerBacklogQuery.assignments().sprintIndex(),
                this.innerBacklogQuery.assignments().workload()
        );
    }


    /**
     * Adds the backlog subquery as the outer query's source. Through the wrapper's accept, it is
     * rendered as the nested select carrying the "backlog" alias.
     */
    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        master.from(innerBacklogQuery);
    }

    /**
     * Returns the shared list itself, the same instance that getGroupByExpressions returns.
     */
    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return projections;
    }

    /**
     * Every selected column is also grouped, so output rows that agree on all of them collapse
     * into a single row.
     */
    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return projections;
    }

    /**
     * Builds a new single-entry list on each call. The ordered column, lexoRank().actual(), is
     * also in the group-by list, which a grouped query needs in order to sort by a column that is
     * not aggregated.
     */
    @Override
    public List<OrderSpecifier<?>> getOrderBySpecifiers()
    {
        return Lists.newArrayList(innerBacklogQuery.lexoRank().actual().asc());
    }
}
