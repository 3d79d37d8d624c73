/*
 * Adds sprint data to a shared issue query. apply left-joins the custom field value table to get
 * each issue's sprint value, keeping only sprints that are not closed. When completed active
 * sprints are configured, apply also joins the sprint table. getProjectionExpressions and
 * getGroupByExpressions both switch on that same configuration check, so the sprint-started column
 * is selected and grouped exactly when the sprint table has been joined. The master query must
 * already expose the issue id through jiraIssueSubQuery before apply runs.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomFieldValue;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QSprint;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class SprintCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QCustomFieldValue customFieldValueTableSprints;
    private final QSprint sprintTable;
    private final AdditionalIssueDataProjections additionalIssueDataProjections;
    private final QScenarioIssue scenarioIssueTable;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    /**
     * Custom field id whose rows carry a sprint id as text in stringvalue, which is cast to a
     * number wherever it is compared.
     */
    private final long sprintCustomFieldIdentifier;
    private final IssueQueryDataConfiguration issueQueryDataConfiguration;

    public SprintCompositionModule(final QCustomFieldValue customFieldValueTableSprints, final QSprint sprintTable,
                                   final AdditionalIssueDataProjections additionalIssueDataProjections,
                                   final QScenarioIssue scenarioIssueTable,
                                   final JiraIssueSubQuery jiraIssueSubQuery, final long sprintCustomFieldIdentifier,
                                   final IssueQueryDataConfiguration issueQueryDataConfiguration)
    {
        this.customFieldValueTableSprints = customFieldValueTableSprints;
        this.sprintTable = sprintTable;
        this.additionalIssueDataProjections = additionalIssueDataProjections;
        this.scenarioIssueTable = scenarioIssueTable;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.sprintCustomFieldIdentifier = sprintCustomFieldIdentifier;
        this.issueQueryDataConfiguration = issueQueryDataConfiguration;
    }

    /**
     * Changes master in place. The open-sprint join must come before the sprint-table join,
     * because the fallback branch of the sprint-table join reads
     * customFieldValueTableSprints.stringvalue.
     */
    @Override
    public void apply(final SQLQuery<Tuple> master)
    {

        /*
        collect all sprints that have not yet completed (closed==false)
         */
        SubQueryExpression<Long> openSprintsQuery =
                new SQLQuery<Void>()
                        .select(CastExpression.TO_LONG.create(sprintTable.ID))
                        .from(sprintTable)
                        .where(sprintTable.CLOSED.isFalse());

        // join these with the entries in the Custom Field Value table.
        // if the sprint id is in the list of open sprints then return that row.
        // otherwise the column is null.
        // finally, matches are limited to values of the sprint custom field.
        master.leftJoin(customFieldValueTableSprints)
                .on(customFieldValueTableSprints.issue.eq(jiraIssueSubQuery.issue().issueId())
                .and(customFieldValueTableSprints.customfield.eq(sprintCustomFieldIdentifier))
                        .and(CastExpression.TO_LONG.create(customFieldValueTableSprints.stringvalue).in(openSprintsQuery)));

        // sprint join
        if (issueQueryDataConfiguration.getIncludeCompletedActiveSprints().isPresent())
        {
            // A null sprintIdChanged counts as unchanged, so scenario rows without change data
            // fall back to the sprint stored on the issue.
            BooleanExpression sprintUnchanged = scenarioIssueTable.sprintIdChanged().isNull()
                    .or(scenarioIssueTable.sprintIdChanged().isFalse());
            // Together with sprintUnchanged, this makes exactly one branch true for every row:
            // null or false selects unchanged, and true selects changed.
            BooleanExpression sprintChanged = scenarioIssueTable.sprintIdChanged().isNotNull()
                    .and(scenarioIssueTable.sprintIdChanged().isTrue());

            // If the scenario changed the sprint, the sprint table is matched on the scenario's
            // sprint id; otherwise it is matched on the issue's open-sprint value. For example,
            // sprintIdChanged true with sprintId 12 joins sprint 12 whatever the custom field
            // holds, while an unchanged row whose sprint is closed has a null stringvalue and
            // finds no sprint.
            master.leftJoin(sprintTable)
                    .on(Expressions.anyOf(
                            CastExpression.TO_INT.create(scenarioIssueTable.sprintId()).eq(sprintTable.ID).and(sprintChanged),
                            sprintUnchanged.and(CastExpression.TO_INT.create(customFieldValueTableSprints.stringvalue).eq(sprintTable.ID))));

        }
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // The value is null when the issue has no sprint value or its sprint is closed, because
        // the open-sprint filter sits in the left join's ON clause.
        List<Expression<?>> projectionExpressions = Lists.<Expression<?>>newArrayList(
                customFieldValueTableSprints.stringvalue.as(additionalIssueDataProjections.sprint())
        );
        // This has to mirror the check in apply: sprintTable is only joined under this condition,
        // so projecting STARTED otherwise would reference a table missing from the query.
        if (issueQueryDataConfiguration.getIncludeCompletedActiveSprints().isPresent())
        {
            projectionExpressions.add(sprintTable.STARTED.as(additionalIssueDataProjections.sprintStarted()));
        }
        return projectionExpressions;
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Groups by the projection aliases, one for each projected column, so the grouped columns
        // stay in step with getProjectionExpressions.
        List<Expression<?>> groupByExpressions =
                Lists.<Expression<?>>newArrayList(additionalIssueDataProjections.sprint());
        if (issueQueryDataConfiguration.getIncludeCompletedActiveSprints().isPresent())
        {
            groupByExpressions.add(additionalIssueDataProjections.sprintStarted());
        }
        return groupByExpressions;
    }
}
