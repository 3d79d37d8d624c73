/*
 * Turns an AllIssueLinksEnrichedBacklogQuery into a module that an enclosing query can compose. It
 * adds the aliased subquery as a FROM source, selects a fixed list of its columns, groups by that
 * same list and orders by actual rank, ascending. The column list is built once in the constructor
 * from the query's alias-bound projection groups. Because the select and group-by lists are the
 * same, rows that agree on every selected column collapse into one.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.OrderSpecifierProvider;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class AllIssueLinksEnrichedBacklogQueryCompositionModule implements ModularQueryComposition<Tuple>, OrderSpecifierProvider
{
    /**
     * The subquery this module reads from, and the source of every projection below.
     */
    private final AllIssueLinksEnrichedBacklogQuery query;
    /**
     * The order of this list is the column order of the select. It runs from issue sources through
     * issue properties, Jira fields, additional data, custom fields, scenario fields, scenario
     * custom fields, ranks, assignments and scenario links, to issue links.
     */
    private final List<Expression<?>> projections;

    public AllIssueLinksEnrichedBacklogQueryCompositionModule(AllIssueLinksEnrichedBacklogQuery query)
    {
        this.query = query;
        // Built once per module. For example, two subquery rows for the same issue with the same
        // assignment and the same links match on all of these columns, so grouping returns them as
        // a single row.
        this.projections = Lists.<Expression<?>>newArrayList(
                this.query.issueSources(),

                this.query.issueProperties().jpoParentId(),
                this.query.issueProperties().teamId(),
                this.query.issueProperties().laterRelease(),
                this.query.issueProperties().earliestStart(),
                this.query.issueProperties().distribution(),
                this.query.issueProperties().resources(),
                this.query.issueProperties().themes(),
                this.query.issueProperties().exlcudedFromPlan(),
                this.query.issueProperties().originalDistribution(),
                this.query.issueProperties().originalStorypoints(),
                this.query.issueProperties().baselineStart(),
                this.query.issueProperties().baselineEnd(),

                this.query.issue().issueId(),
                this.query.issue().issueKeyNumPart(),
                this.query.issue().assignee(),
                this.query.issue().description(),
                this.query.issue().projectId(),
                this.query.issue().resolutionDate(),
                this.query.issue().status(),
                this.query.issue().summary(),
                this.query.issue().timeEstimate(),
                this.query.issue().originalTimeEstimate(),
                this.query.issue().timeSpent(),
                this.query.issue().type(),
                this.query.issue().dueDate(),

                this.query.additionalIssueData().fixVersions(),
                this.query.additionalIssueData().storyPoints(),
                this.query.additionalIssueData().sprint(),
                this.query.additionalIssueData().linkedParent(),
                this.query.additionalIssueData().components(),
                this.query.additionalIssueData().labels(),

                this.query.issueCustomFields().customFieldIds(),
                this.query.issueCustomFields().stringValues(),
                this.query.issueCustomFields().textValues(),
                this.query.issueCustomFields().numberValues(),
                this.query.issueCustomFields().dateValues(),

                this.query.scenarioIssue().itemKey(),
                this.query.scenarioIssue().scenario(),
                this.query.scenarioIssue().scenarioType(),
                this.query.scenarioIssue().title(),
                this.query.scenarioIssue().titleChanged(),
                this.query.scenarioIssue().description(),
                this.query.scenarioIssue().descriptionChanged(),
                this.query.scenarioIssue().timeEstimate(),
                this.query.scenarioIssue().timeEstimateChanged(),
                this.query.scenarioIssue().originalTimeEstimate(),
                this.query.scenarioIssue().originalTimeEstimateChanged(),
                this.query.scenarioIssue().storyPointsEstimate(),
                this.query.scenarioIssue().storyPointsEstimateChanged(),
                this.query.scenarioIssue().teamKey(),
                this.query.scenarioIssue().teamIdChanged(),
                this.query.scenarioIssue().parentId(),
                this.query.scenarioIssue().parentIdChanged(),
                this.query.scenarioIssue().versionId(),
                this.query.scenarioIssue().versionIdChanged(),
                this.query.scenarioIssue().projectId(),
                this.query.scenarioIssue().projectIdChanged(),
                this.query.scenarioIssue().typeId(),
                this.query.scenarioIssue().typeIdChanged(),
                this.query.scenarioIssue().statusId(),
                this.query.scenarioIssue().statusIdChanged(),
                this.query.scenarioIssue().laterRelease(),
                this.query.scenarioIssue().laterReleaseChanged(),
                this.query.scenarioIssue().resourcesChanged(),
                this.query.scenarioIssue().distribution(),
                this.query.scenarioIssue().distributionChanged(),
                this.query.scenarioIssue().themeId(),
                this.query.scenarioIssue().themeIdChanged(),
                this.query.scenarioIssue().sprintId(),
                this.query.scenarioIssue().sprintIdChanged(),
                this.query.scenarioIssue().earliestStart(),
                this.query.scenarioIssue().earliestStartChanged(),
                this.query.scenarioIssue().resources(),
                this.query.scenarioIssue().componentsChanged(),
                this.query.scenarioIssue().components(),
                this.query.scenarioIssue().labelsChanged(),
                this.query.scenarioIssue().labels(),
                this.query.scenarioIssue().baselineStart(),
                this.query.scenarioIssue().baselineStartChanged(),
                this.query.scenarioIssue().baselineEnd(),
                this.query.scenarioIssue().baselineEndChanged(),
                this.query.scenarioIssue().dueDate(),
                this.query.scenarioIssue().dueDateChanged(),
                this.query.scenarioIssue().originalStoryPoints(),
                this.query.scenarioIssue().originalStoryPointsChanged(),
                this.query.scenarioIssue().originalDistribution(),
                this.query.scenarioIssue().originalDistributionChanged(),

                this.query.scenarioIssueCustomFields().customFieldIds(),
                this.query.scenarioIssueCustomFields().stringValues(),
                this.query.scenarioIssueCustomFields().textValues(),
                this.query.scenarioIssueCustomFields().numberValues(),
                this.query.scenarioIssueCustomFields().dateValues(),

                this.query.lexoRank().actual(),
                this.query.lexoRank().original(),

                this.query.assignments().project(),
                this.query.assignments().intervalStart(),
                this.query.assignments().intervalEnd(),
                this.query.assignments().resource(),
                this.query.assignments().team(),
                this.query.assignments().stage(),
                this.query.assignments().skill(),
                this.query.assignments().version(),
                this.query.assignments().sprintIndex(),
                this.query.assignments().workload(),

                this.query.scenarioIssueLinks().scenarioLinkTo(),
                this.query.scenarioIssueLinks().scenarioLinkType(),
                this.query.scenarioIssueLinks().scenarioType(),

                this.query.issueLinks().linkTo(),
                this.query.issueLinks().linkType()
        );
    }

    /**
     * Adds the aliased subquery as the FROM source of the master query. This module adds nothing
     * else to it.
     */
    @Override
    public void apply(SQLQuery<Tuple> master)
    {
        master.from(query);
    }

    /**
     * Returns the stored list itself, not a copy, so callers see the same object on every call.
     */
    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return projections;
    }

    /**
     * The same instance as the projection list, so every selected column is also grouped. SQL
     * requires this for a grouped select that has no aggregates, and changing the list would alter
     * both clauses at once.
     */
    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return projections;
    }

    /**
     * Sorts ascending by the actual rank column. Unlike the projection list, a new list is created
     * on each call.
     */
    @Override
    public List<OrderSpecifier<?>> getOrderBySpecifiers()
    {
        return Lists.<OrderSpecifier<?>>newArrayList(query.lexoRank().actual().asc());
    }
}
