/*
 * Attaches each issue's plan custom-field values to the composed issue query through a grouped
 * derived table. apply builds a subquery over the custom field value view, restricted to the plan
 * id and grouped by issue, with one aggregate column per value kind keyed by custom field. That
 * subquery is left-joined under the alias aggregated_custom_fields on the issue id. The projection
 * and group-by lists both name the same five derived-table columns, read through
 * joinedDataProjections, which is bound to that same alias. Without a plan id both the filter and
 * the join condition are false, so every issue gets nulls for these columns.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.common.querydsl.expressions.TimeStampWithUTCToMillisExpression;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.TransformedIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views.QPlanCustomFieldValueView;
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

public class IssueCustomFieldsCompositionModule implements ModularQueryComposition<Tuple>
{
    /**
     * Shared by the join alias and the PathBuilder behind joinedDataProjections; both must use
     * this name, or the projected columns would not resolve against the joined subquery.
     */
    private static final String AGGREGATED_CUSTOM_FIELDS = "aggregated_custom_fields";

    private final QPlanCustomFieldValueView qCustomFieldValueView;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final Optional<Long> planId;
    private final StringPath joinedTablePath;
    private final TransformedIssueCustomFieldsDataProjections joinedDataProjections;

    public IssueCustomFieldsCompositionModule(final QPlanCustomFieldValueView qCustomFieldValueView,
            final JiraIssueSubQuery jiraIssueSubQuery,
            final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections,
            final Optional<Long> planId)
    {
        this.qCustomFieldValueView = qCustomFieldValueView;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.planId = planId;

        joinedTablePath = Expressions.stringPath(AGGREGATED_CUSTOM_FIELDS);
        joinedDataProjections = new TransformedIssueCustomFieldsDataProjections(new PathBuilder<>(Tuple.class, AGGREGATED_CUSTOM_FIELDS), issueCustomFieldsDataProjections);
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        final Predicate customFieldTableWhereCondition =
                planId.isPresent() ? qCustomFieldValueView.plan().eq(planId.get()) : Expressions.FALSE;

        // Grouping by issue gives at most one subquery row per issue, so the join adds no
        // duplicate issue rows. Each aggregate is given customField as its key argument.
        final SubQueryExpression subQuery = new SQLQuery<>()
                .select(qCustomFieldValueView.issue().as(joinedDataProjections.issueId()),
                        JpoExpressions.createJoinSafeAggregate(qCustomFieldValueView.customField(), CastExpression.TO_LONG.create(qCustomFieldValueView.customField())).as(joinedDataProjections.customFieldIds()),
                        JpoExpressions.createJoinSafeAggregate(qCustomFieldValueView.customField(), qCustomFieldValueView.numberValue()).as(joinedDataProjections.numberValues()),
                        JpoExpressions.<String>createJoinSafeAggregate(qCustomFieldValueView.customField(), qCustomFieldValueView.stringValue()).as(joinedDataProjections.stringValues()),
                        JpoExpressions.<String>createJoinSafeAggregate(qCustomFieldValueView.customField(), qCustomFieldValueView.textValue()).as(joinedDataProjections.textValues()),
                        JpoExpressions.createJoinSafeAggregateWithCast(qCustomFieldValueView.customField(), TimeStampWithUTCToMillisExpression.create(qCustomFieldValueView.dateValue()), CastExpression.TO_LONG_ARRAY).as(joinedDataProjections.dateValues()))
                .from(qCustomFieldValueView)
                .where(customFieldTableWhereCondition)
                .groupBy(qCustomFieldValueView.issue());

        // When planId is absent the subquery already returns no rows; the false predicate also
        // keeps the join from matching.
        final Predicate joinPredicate =
                planId.isPresent() ? jiraIssueSubQuery.issue().issueId().eq(joinedDataProjections.issueId()) : Expressions.FALSE;

        master.leftJoin(subQuery, joinedTablePath).on(joinPredicate);
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        return Lists.<Expression<?>>newArrayList(
                joinedDataProjections.customFieldIds(),
                joinedDataProjections.stringValues(),
                joinedDataProjections.textValues(),
                joinedDataProjections.numberValues(),
                joinedDataProjections.dateValues());
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // These are plain columns of the joined derived table, not aggregates, so a grouped master
        // query must list them in its group-by. One issue has at most one such row, so grouping by
        // them splits nothing.
        return Lists.<Expression<?>>newArrayList(
                joinedDataProjections.customFieldIds(),
                joinedDataProjections.stringValues(),
                joinedDataProjections.textValues(),
                joinedDataProjections.numberValues(),
                joinedDataProjections.dateValues());
    }

}
