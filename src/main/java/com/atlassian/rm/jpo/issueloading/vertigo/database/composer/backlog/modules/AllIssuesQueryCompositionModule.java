/*
 * Adds the all-issues subquery to a master query as its source and supplies the columns to select
 * from it. The constructor builds one list of expressions taken from the subquery's projection
 * groups: issue sources, issue properties, Jira issue fields, additional data, issue custom
 * fields, scenario issue values with their changed flags, and scenario custom fields. The caller
 * uses apply to put the subquery in the FROM clause, then takes the same list for both SELECT and
 * GROUP BY. Grouping on every selected column collapses rows that match in every column into one
 * row.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.modules;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * One module of a modular query composition: it adds a FROM source and returns select and group-by
 * lists, and puts no filter or join on the master query.
 */
public class AllIssuesQueryCompositionModule implements ModularQueryComposition<Tuple>
{
    /**
     * The projections below are read from this same subquery instance, so the selected columns
     * refer to the subquery that apply adds as the source.
     */
    private final AllIssueSubQuery allIssueSubQuery;
    /**
     * Built once and returned by both list getters; it is a mutable ArrayList, so any caller that
     * changes it also changes what later calls return.
     */
    private final List<Expression<?>> projections;

    public AllIssuesQueryCompositionModule(AllIssueSubQuery allIssueSubQuery)
    {
        this.allIssueSubQuery = allIssueSubQuery;
        // The explicit type witness makes Guava build a List of Expression<?> from arguments of
        // many different expression types. List order becomes the SELECT column order and each
        // tuple's index order, so inserting an entry shifts every later index. Scenario entries
        // are not all strict value-then-flag pairs: resources follows earliestStartChanged, and
        // components and labels come after their changed flags. The accessor exlcudedFromPlan is
        // called by that exact name.
        this.projections = Lists.<Expression<?>>newArrayList(
                allIssueSubQuery.issueSources(),
                allIssueSubQuery.issueProperties().jpoParentId(),
                allIssueSubQuery.issueProperties().teamId(),
                allIssueSubQuery.issueProperties().laterRelease(),
                allIssueSubQuery.issueProperties().earliestStart(),
                allIssueSubQuery.issueProperties().distribution(),
                allIssueSubQuery.issueProperties().resources(),
                allIssueSubQuery.issueProperties().themes(),
                allIssueSubQuery.issueProperties().exlcudedFromPlan(),
                allIssueSubQuery.issueProperties().originalDistribution(),
                allIssueSubQuery.issueProperties().originalStorypoints(),
                allIssueSubQuery.issueProperties().baselineStart(),
                allIssueSubQuery.issueProperties().baselineEnd(),
                allIssueSubQuery.issue().issueId(),
                allIssueSubQuery.issue().issueKeyNumPart(),
                allIssueSubQuery.issue().assignee(),
                allIssueSubQuery.issue().description(),
                allIssueSubQuery.issue().projectId(),
                allIssueSubQuery.issue().resolutionDate(),
                allIssueSubQuery.issue().status(),
                allIssueSubQuery.issue().summary(),
                allIssueSubQuery.issue().timeEstimate(),
                allIssueSubQuery.issue().originalTimeEstimate(),
                allIssueSubQuery.issue().timeSpent(),
                allIssueSubQuery.issue().type(),
                allIssueSubQuery.issue().dueDate(),
                allIssueSubQuery.additionalIssueData().fixVersions(),
                allIssueSubQuery.additionalIssueData().storyPoints(),
                allIssueSubQuery.additionalIssueData().sprint(),
                allIssueSubQuery.additionalIssueData().linkedParent(),
                allIssueSubQuery.additionalIssueData().components(),
                allIssueSubQuery.additionalIssueData().labels(),
                allIssueSubQuery.issueCustomFields().customFieldIds(),
                allIssueSubQuery.issueCustomFields().stringValues(),
                allIssueSubQuery.issueCustomFields().textValues(),
                allIssueSubQuery.issueCustomFields().numberValues(),
                allIssueSubQuery.issueCustomFields().dateValues(),
                allIssueSubQuery.scenarioIssue().itemKey(),
                allIssueSubQuery.scenarioIssue().scenario(),
                allIssueSubQuery.scenarioIssue().scenarioType(),
                allIssueSubQuery.scenarioIssue().title(),
                allIssueSubQuery.scenarioIssue().titleChanged(),
                allIssueSubQuery.scenarioIssue().description(),
                allIssueSubQuery.scenarioIssue().descriptionChanged(),
                allIssueSubQuery.scenarioIssue().timeEstimate(),
                allIssueSubQuery.scenarioIssue().timeEstimateChanged(),
                allIssueSubQuery.scenarioIssue().originalTimeEstimate(),
                allIssueSubQuery.scenarioIssue().originalTimeEstimateChanged(),
                allIssueSubQuery.scenarioIssue().storyPointsEstimate(),
                allIssueSubQuery.scenarioIssue().storyPointsEstimateChanged(),
                allIssueSubQuery.scenarioIssue().teamKey(),
                allIssueSubQuery.scenarioIssue().teamIdChanged(),
                allIssueSubQuery.scenarioIssue().parentId(),
                allIssueSubQuery.scenarioIssue().parentIdChanged(),
                allIssueSubQuery.scenarioIssue().versionId(),
                allIssueSubQuery.scenarioIssue().versionIdChanged(),
                allIssueSubQuery.scenarioIssue().projectId(),
                allIssueSubQuery.scenarioIssue().projectIdChanged(),
                allIssueSubQuery.scenarioIssue().typeId(),
                allIssueSubQuery.scenarioIssue().typeIdChanged(),
                allIssueSubQuery.scenarioIssue().statusId(),
                allIssueSubQuery.scenarioIssue().statusIdChanged(),
                allIssueSubQuery.scenarioIssue().laterRelease(),
                allIssueSubQuery.scenarioIssue().laterReleaseChanged(),
                allIssueSubQuery.scenarioIssue().resourcesChanged(),
                allIssueSubQuery.scenarioIssue().distribution(),
                allIssueSubQuery.scenarioIssue().distributionChanged(),
                allIssueSubQuery.scenarioIssue().themeId(),
                allIssueSubQuery.scenarioIssue().themeIdChanged(),
                allIssueSubQuery.scenarioIssue().sprintId(),
                allIssueSubQuery.scenarioIssue().sprintIdChanged(),
                allIssueSubQuery.scenarioIssue().earliestStart(),
                allIssueSubQuery.scenarioIssue().earliestStartChanged(),
                allIssueSubQuery.scenarioIssue().resources(),
                allIssueSubQuery.scenarioIssue().componentsChanged(),
                allIssueSubQuery.scenarioIssue().components(),
                allIssueSubQuery.scenarioIssue().labelsChanged(),
                allIssueSubQuery.scenarioIssue().labels(),
                allIssueSubQuery.scenarioIssue().baselineStart(),
                allIssueSubQuery.scenarioIssue().baselineStartChanged(),
                allIssueSubQuery.scenarioIssue().baselineEnd(),
                allIssueSubQuery.scenarioIssue().baselineEndChanged(),
                allIssueSubQuery.scenarioIssue().dueDate(),
                allIssueSubQuery.scenarioIssue().dueDateChanged(),
                allIssueSubQuery.scenarioIssue().originalStoryPoints(),
                allIssueSubQuery.scenarioIssue().originalStoryPointsChanged(),
                allIssueSubQuery.scenarioIssue().originalDistribution(),
                allIssueSubQuery.scenarioIssue().originalDistributionChanged(),
                allIssueSubQuery.scenarioIssueCustomFields().customFieldIds(),
                allIssueSubQuery.scenarioIssueCustomFields().stringValues(),
                allIssueSubQuery.scenarioIssueCustomFields().textValues(),
                allIssueSubQuery.scenarioIssueCustomFields().numberValues(),
                allIssueSubQuery.scenarioIssueCustomFields().dateValues()
        );
    }

    /**
     * Only sets the source and does not select columns. The master query's select list must come
     * from getProjectionExpressions, or the query selects nothing from this subquery.
     */
    @Override
    public void apply(SQLQuery<Tuple> master)
    {
        // The subquery is the sole table source this module adds; any joins or WHERE conditions
        // must come from other modules applied to the same master query.
        master.from(allIssueSubQuery);
    }

    /**
     * Returns the stored list itself, not a copy, so the returned order is exactly the
     * constructor's order.
     */
    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return projections;
    }

    /**
     * Returns the very list used for projection, so every selected column is also a grouping
     * column. For example, two subquery rows that hold equal values in all listed columns come out
     * as one row, while rows differing in any column, even a single changed flag, stay separate.
     * Adding a projection therefore also changes the grouping.
     */
    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return projections;
    }
}
