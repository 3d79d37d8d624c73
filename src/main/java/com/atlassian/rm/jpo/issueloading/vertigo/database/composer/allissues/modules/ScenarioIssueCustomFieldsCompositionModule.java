/*
 * Attaches each scenario issue's custom field values to the master query through a derived table.
 * apply builds a subquery that pairs scenario custom field rows with plan custom fields and groups
 * them by scenario issue. The subquery aggregates field ids and double, string, text and number
 * values, and apply then left-joins it on scenario issue id. The remaining methods select and
 * group by those derived columns through paths bound to the same derived-table alias.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.plancustomfield.schema.QPlanCustomField;
import com.atlassian.jpo.scenario.issue.customfield.schema.QScenarioIssueCustomField;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class ScenarioIssueCustomFieldsCompositionModule implements ModularQueryComposition<Tuple>
{
    /**
     * One name serves as both the derived-table alias and the path builder root for its columns,
     * which keeps the two in agreement.
     */
    private static final String AGGREGATED_SCEN_CUSTOM_FIELDS = "aggregated_scen_custom_fields";

    private final QScenarioIssue scenarioIssueTable;
    private final QPlanCustomField planCustomFieldTable;
    private final QScenarioIssueCustomField scenarioIssueCustomFieldTable;
    private final Optional<Long> planId;
    private final StringPath joinedTablePath;
    /**
     * Column paths qualified by the derived-table alias, used for the subquery's output names, the
     * outer join condition, the projections and the group-by.
     */
    private final TransformedScenarioIssueCustomFieldsDataProjections joinedDataProjections;

    public ScenarioIssueCustomFieldsCompositionModule(final QScenarioIssue scenarioIssueTable,
                                                      final QPlanCustomField planCustomFieldTable,
                                                      final QScenarioIssueCustomField scenarioIssueCustomFieldTable,
                                                      final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections,
                                                      final Optional<Long> planId)
    {
        this.scenarioIssueTable = scenarioIssueTable;
        this.planCustomFieldTable = planCustomFieldTable;
        this.scenarioIssueCustomFieldTable = scenarioIssueCustomFieldTable;
        this.planId = planId;

        this.joinedTablePath = Expressions.stringPath(AGGREGATED_SCEN_CUSTOM_FIELDS);
        this.joinedDataProjections = new TransformedScenarioIssueCustomFieldsDataProjections(
                new PathBuilder<>(Tuple.class, AGGREGATED_SCEN_CUSTOM_FIELDS),
                scenarioIssueCustomFieldsDataProjections
        );
    }


    // Aggregates the scenario custom field values per scenario issue and left joins them onto the master query
    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // The plan filter sits in the ON clause of a left join, so it never drops scenario custom
        // field rows. Rows that fail it keep null plan custom field columns, including the custom
        // field id passed to each aggregate, and when no plan id is given that holds for every
        // row.
        Predicate customFieldQueryPredicate = planId.isPresent() ? planCustomFieldTable.planId().eq(planId.get()) : Expressions.FALSE;
        // Each aggregate is keyed by the plan custom field id; the number values alias takes the
        // doubleValue column and the date values alias takes the numberValue column.
        SubQueryExpression<?> subq = new SQLQuery<>()
                .select(
                        scenarioIssueCustomFieldTable.scenarioIssue().as(joinedDataProjections.issueId()),
                        // aggregate data wrt to scenario issues
                        JpoExpressions.createJoinSafeAggregate(planCustomFieldTable.customFieldId(), CastExpression.TO_LONG.create(planCustomFieldTable.customFieldId())).as(joinedDataProjections.customFieldIds()),
                        JpoExpressions.createJoinSafeAggregate(planCustomFieldTable.customFieldId(), scenarioIssueCustomFieldTable.doubleValue()).as(joinedDataProjections.numberValues()),
                        JpoExpressions.createJoinSafeAggregate(planCustomFieldTable.customFieldId(), scenarioIssueCustomFieldTable.stringValue()).as(joinedDataProjections.stringValues()),
                        JpoExpressions.createJoinSafeAggregate(planCustomFieldTable.customFieldId(), scenarioIssueCustomFieldTable.textValue()).as(joinedDataProjections.textValues()),
                        JpoExpressions.createJoinSafeAggregate(planCustomFieldTable.customFieldId(), scenarioIssueCustomFieldTable.numberValue()).as(joinedDataProjections.dateValues()))
                .from(scenarioIssueCustomFieldTable)
                .leftJoin(planCustomFieldTable)
                .on(planCustomFieldTable.id().eq(scenarioIssueCustomFieldTable.planCustomFieldId()).and(customFieldQueryPredicate))
                .groupBy(scenarioIssueCustomFieldTable.scenarioIssue());
        // Grouping by scenario issue leaves at most one subquery row per scenario issue id, so
        // this left join adds columns without multiplying master rows, and issues with no custom
        // fields get null in these columns.
        master.leftJoin(subq, joinedTablePath).on(scenarioIssueTable.id().eq(joinedDataProjections.issueId()));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.<Expression<?>>newArrayList(
                joinedDataProjections.customFieldIds(),
                joinedDataProjections.stringValues(),
                joinedDataProjections.textValues(),
                joinedDataProjections.numberValues(),
                joinedDataProjections.dateValues()
        );
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // These derived columns are plain values in the master query, not aggregates, so they are
        // listed here to stay valid alongside aggregated columns in a grouped master query.
        return Lists.<Expression<?>>newArrayList(
                joinedDataProjections.customFieldIds(),
                joinedDataProjections.stringValues(),
                joinedDataProjections.textValues(),
                joinedDataProjections.numberValues(),
                joinedDataProjections.dateValues()
        );
    }
}
