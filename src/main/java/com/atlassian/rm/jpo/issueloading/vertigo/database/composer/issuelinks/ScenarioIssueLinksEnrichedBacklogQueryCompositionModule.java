/*
 * Lets a ScenarioIssueLinksEnrichedBacklogQuery act as one module of a modular query. apply puts
 * the aliased subquery into the outer query's FROM clause. A fixed list of alias-rooted columns
 * serves as both the module's projection and its group-by expressions. Because every selected
 * column is also grouped, subquery rows that agree on all listed columns come out as one row, much
 * like SELECT DISTINCT over them. The list is built once in the constructor from the query's
 * projection accessors.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Adds no joins or filters of its own. Any predicate on the outer query must use the alias-rooted
 * paths the wrapped query exposes.
 */
class ScenarioIssueLinksEnrichedBacklogQueryCompositionModule
    implements ModularQueryComposition<Tuple>
{
    /**
     * Serves as the FROM source; every listed column is rooted on its alias,
     * backlog_scen_issue_links.
     */
    private final ScenarioIssueLinksEnrichedBacklogQuery query;

    /**
     * Column list in section order: issue sources, issue properties, Jira issue fields, additional
     * issue data, issue custom fields, scenario issue fields with their changed flags, scenario
     * custom fields, lexo ranks, assignments and scenario link columns.
     */
    private final List<Expression<?>> projections;

    /**
     * The projections are read from the query only once. A column the query exposes but that is
     * missing from the list below is neither selected nor grouped by the outer query.
     */
    ScenarioIssueLinksEnrichedBacklogQueryCompositionModule(final ScenarioIssueLinksEnrichedBacklogQuery query)
    {
        this.query = query;

        // newArrayList gives a mutable ArrayList, and the explicit Expression<?> type argument
        // lets paths of different value types share one list. Each entry is an alias-rooted path
        // from the query's Transformed projections. Removing an entry also drops it from GROUP BY,
        // which can change how many rows come back.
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
                    this.query.scenarioIssueLinks().scenarioType());

    }

    /**
     * Sets the subquery as the master query's FROM source. This relies on the query serializing as
     * its aliased subquery through accept.
     */
    @Override
    public void apply(SQLQuery<Tuple> master)
    {
        master.from(this.query);
    }

    /**
     * Returns the same list instance as getGroupByExpressions, so a caller that modifies one
     * changes the other.
     */
    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return projections;
    }

    /**
     * Grouping by exactly the selected columns keeps every selected column valid under GROUP BY,
     * since none is aggregated. For example, two subquery rows equal in all listed columns yield
     * one outer row.
     */
    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return projections;
    }
}
