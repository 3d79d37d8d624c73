/*
 * Adds scenario issue columns to a modular SQL query over issues, through the three
 * ModularQueryComposition calls: a join, projected columns and group-by columns. apply full-joins
 * a derived table of scenario issue rows onto the master query. The rows are filtered to one
 * scenario when an id is given, and each Jira issue id, rendered as a string, is matched against a
 * scenario row's item key. getProjectionExpressions selects every scenario column under an alias
 * from ScenarioIssueProjections. getGroupByExpressions repeats those aliases so the plain columns
 * can be grouped when the master query aggregates other columns. The projected columns name the
 * alias that apply introduces, so they need that join in the same master query.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.Wildcard;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class ScenarioCompositionModule implements ModularQueryComposition<Tuple>
{
    /**
     * Metadata for the scenario issue table, which apply also uses as the alias of the filtered
     * derived table, so every projected column reads from that derived table rather than from the
     * raw table.
     */
    private final QScenarioIssue scenarioIssueTable;
    /**
     * Supplies the output alias of each scenario column; the same aliases are reused as they are
     * in getGroupByExpressions.
     */
    private final ScenarioIssueProjections scenarioIssueProjections;
    /**
     * Only its issue id is read, as the left side of the join condition, so that alias must
     * already be part of the master query for the reference to resolve.
     */
    private final JiraIssueSubQuery jiraIssueSubQuery;
    /**
     * When absent, the derived table keeps scenario issue rows of every scenario and the join
     * condition stays false.
     */
    private final Optional<Long> scenarioId;
    /**
     * Only its include-scenario-data flag is read; together with scenarioId it decides whether the
     * real join condition is used.
     */
    private final IssueQueryDataConfiguration issueQueryDataConfiguration;

    public ScenarioCompositionModule(final QScenarioIssue scenarioIssueTable,
                                     final ScenarioIssueProjections scenarioIssueProjections,
                                     final JiraIssueSubQuery jiraIssueSubQuery,
                                     final Optional<Long> scenarioId,
                                     final IssueQueryDataConfiguration issueQueryDataConfiguration)
    {
        this.scenarioIssueTable = scenarioIssueTable;
        this.scenarioIssueProjections = scenarioIssueProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.scenarioId = scenarioId;
        this.issueQueryDataConfiguration = issueQueryDataConfiguration;

    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Join with the scenario issue table only if scenario data is requested and a scenario is set,
        // else use a fixed false join condition
        SQLQuery<Object[]> scenarioSubQuery = new SQLQuery<>()
                .select(Wildcard.all)
                .from(scenarioIssueTable);

        // Filtering inside the derived table narrows the rows before the join: scenario 7 keeps
        // only rows whose scenario column equals 7.
        if (scenarioId.isPresent())
        {
            scenarioSubQuery = scenarioSubQuery.where(scenarioIssueTable.scenario().eq(scenarioId.get()));
        }

        // This default matches nothing, and with a full join each master row then carries null
        // scenario columns while each derived-table row stays unpaired with null master columns.
        Predicate scenarioTableJoinCondition = Expressions.FALSE;
        // Both conditions must hold; the flag set without a scenario id still leaves the false
        // condition in place.
        if (issueQueryDataConfiguration.getIncludeScenarioData() && scenarioId.isPresent())
        {
            // The item key is compared as a string, so the numeric issue id is cast first: issue
            // id 10200 becomes "10200" and pairs only with a scenario row whose item key is
            // exactly "10200".
            scenarioTableJoinCondition = CastExpression.TO_STRING
                    .create(jiraIssueSubQuery.issue().issueId())
                    .eq(scenarioIssueTable.itemKey());
        }

        // A full join keeps unmatched rows from both sides, so a scenario row with no matching
        // Jira issue still yields a result row with null Jira columns. Aliasing the derived table
        // as scenarioIssueTable lets the projections below name its columns directly.
        master.fullJoin(scenarioSubQuery, scenarioIssueTable).on(scenarioTableJoinCondition);
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Each column is renamed to its projection alias, and some aliases differ from the column
        // name, such as baselineEarliestStart selected as baselineStart and
        // originalStoryPointsEstimate as originalStoryPoints, so anything reading the result has
        // to use the alias.
        return Lists.newArrayList(
                scenarioIssueTable.itemKey().as(scenarioIssueProjections.itemKey()),
                scenarioIssueTable.scenario().as(scenarioIssueProjections.scenario()),
                scenarioIssueTable.scenarioType().as(scenarioIssueProjections.scenarioType()),

                scenarioIssueTable.title().as(scenarioIssueProjections.title()),
                scenarioIssueTable.titleChanged().as(scenarioIssueProjections.titleChanged()),
                scenarioIssueTable.description().as(scenarioIssueProjections.description()),
                scenarioIssueTable.descriptionChanged().as(scenarioIssueProjections.descriptionChanged()),
                scenarioIssueTable.timeEstimate().as(scenarioIssueProjections.timeEstimate()),
                scenarioIssueTable.timeEstimateChanged().as(scenarioIssueProjections.timeEstimateChanged()),
                scenarioIssueTable.originalTimeEstimate().as(scenarioIssueProjections.originalTimeEstimate()),
                scenarioIssueTable.originalTimeEstimateChanged().as(scenarioIssueProjections.originalTimeEstimateChanged()),
                scenarioIssueTable.storyPointsEstimate().as(scenarioIssueProjections.storyPointsEstimate()),
                scenarioIssueTable.storyPointsEstimateChanged().as(scenarioIssueProjections.storyPointsEstimateChanged()),
                scenarioIssueTable.teamKey().as(scenarioIssueProjections.teamKey()),
                scenarioIssueTable.teamIdChanged().as(scenarioIssueProjections.teamIdChanged()),
                scenarioIssueTable.parentId().as(scenarioIssueProjections.parentId()),
                scenarioIssueTable.parentIdChanged().as(scenarioIssueProjections.parentIdChanged()),
                scenarioIssueTable.versionId().as(scenarioIssueProjections.versionId()),
                scenarioIssueTable.versionIdChanged().as(scenarioIssueProjections.versionIdChanged()),
                scenarioIssueTable.projectId().as(scenarioIssueProjections.projectId()),
                scenarioIssueTable.projectIdChanged().as(scenarioIssueProjections.projectIdChanged()),
                scenarioIssueTable.typeId().as(scenarioIssueProjections.typeId()),
                scenarioIssueTable.typeIdChanged().as(scenarioIssueProjections.typeIdChanged()),
                scenarioIssueTable.statusId().as(scenarioIssueProjections.statusId()),
                scenarioIssueTable.statusIdChanged().as(scenarioIssueProjections.statusIdChanged()),
                scenarioIssueTable.laterRelease().as(scenarioIssueProjections.laterRelease()),
                scenarioIssueTable.laterReleaseChanged().as(scenarioIssueProjections.laterReleaseChanged()),
                scenarioIssueTable.resourcesChanged().as(scenarioIssueProjections.resourcesChanged()),
                scenarioIssueTable.distributionChanged().as(scenarioIssueProjections.distributionChanged()),
                scenarioIssueTable.themeId().as(scenarioIssueProjections.themeId()),
                scenarioIssueTable.themeIdChanged().as(scenarioIssueProjections.themeIdChanged()),
                scenarioIssueTable.sprintId().as(scenarioIssueProjections.sprintId()),
                scenarioIssueTable.sprintIdChanged().as(scenarioIssueProjections.sprintIdChanged()),
                scenarioIssueTable.earliestStart().as(scenarioIssueProjections.earliestStart()),
                scenarioIssueTable.earliestStartChanged().as(scenarioIssueProjections.earliestStartChanged()),
                scenarioIssueTable.componentsChanged().as(scenarioIssueProjections.componentsChanged()),
                scenarioIssueTable.labelsChanged().as(scenarioIssueProjections.labelsChanged()),

                scenarioIssueTable.baselineEarliestStart().as(scenarioIssueProjections.baselineStart()),
                scenarioIssueTable.baselineEarliestStartChanged().as(scenarioIssueProjections.baselineStartChanged()),
                scenarioIssueTable.baselineEnd().as(scenarioIssueProjections.baselineEnd()),
                scenarioIssueTable.baselineEndChanged().as(scenarioIssueProjections.baselineEndChanged()),
                scenarioIssueTable.dueDate().as(scenarioIssueProjections.dueDate()),
                scenarioIssueTable.dueDateChanged().as(scenarioIssueProjections.dueDateChanged()),

                scenarioIssueTable.originalStoryPointsEstimate().as(scenarioIssueProjections.originalStoryPoints()),
                scenarioIssueTable.originalStoryPointsEstimateChanged().as(scenarioIssueProjections.originalStoryPointsChanged()),
                scenarioIssueTable.originalDistributionChanged().as(scenarioIssueProjections.originalDistributionChanged())
        );
    }


    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Lists the same aliases in the same order as getProjectionExpressions; when a column is
        // added to or removed from the projection, the matching alias has to change here too, or a
        // grouped query would hold an ungrouped plain column.
        return Lists.newArrayList(
                scenarioIssueProjections.itemKey(),
                scenarioIssueProjections.scenario(),
                scenarioIssueProjections.scenarioType(),
                scenarioIssueProjections.title(),
                scenarioIssueProjections.titleChanged(),
                scenarioIssueProjections.description(),
                scenarioIssueProjections.descriptionChanged(),
                scenarioIssueProjections.timeEstimate(),
                scenarioIssueProjections.timeEstimateChanged(),
                scenarioIssueProjections.originalTimeEstimate(),
                scenarioIssueProjections.originalTimeEstimateChanged(),
                scenarioIssueProjections.storyPointsEstimate(),
                scenarioIssueProjections.storyPointsEstimateChanged(),
                scenarioIssueProjections.teamKey(),
                scenarioIssueProjections.teamIdChanged(),
                scenarioIssueProjections.parentId(),
                scenarioIssueProjections.parentIdChanged(),
                scenarioIssueProjections.versionId(),
                scenarioIssueProjections.versionIdChanged(),
                scenarioIssueProjections.projectId(),
                scenarioIssueProjections.projectIdChanged(),
                scenarioIssueProjections.typeId(),
                scenarioIssueProjections.typeIdChanged(),
                scenarioIssueProjections.statusId(),
                scenarioIssueProjections.statusIdChanged(),
                scenarioIssueProjections.laterRelease(),
                scenarioIssueProjections.laterReleaseChanged(),
                scenarioIssueProjections.resourcesChanged(),
                scenarioIssueProjections.distributionChanged(),
                scenarioIssueProjections.themeId(),
                scenarioIssueProjections.themeIdChanged(),
                scenarioIssueProjections.sprintId(),
                scenarioIssueProjections.sprintIdChanged(),
                scenarioIssueProjections.earliestStart(),
                scenarioIssueProjections.earliestStartChanged(),
                scenarioIssueProjections.componentsChanged(),
                scenarioIssueProjections.labelsChanged(),

                scenarioIssueProjections.baselineStart(),
                scenarioIssueProjections.baselineStartChanged(),
                scenarioIssueProjections.baselineEnd(),
                scenarioIssueProjections.baselineEndChanged(),
                scenarioIssueProjections.dueDate(),
                scenarioIssueProjections.dueDateChanged(),

                scenarioIssueProjections.originalStoryPoints(),
                scenarioIssueProjections.originalStoryPointsChanged(),
                scenarioIssueProjections.originalDistributionChanged()
        );
    }
}
