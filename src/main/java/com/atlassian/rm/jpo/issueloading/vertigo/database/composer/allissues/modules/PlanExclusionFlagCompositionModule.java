/*
 * Adds a boolean column telling whether an issue's exclude-from-plan property lists a given plan
 * id. With a plan id present, apply left-joins the entity property table on the issue id and the
 * exclusion property key. The projection then casts the stored JSON, extracts the path, splits the
 * text on commas, casts it to a long array and tests it for the plan id. Without a plan id no join
 * is added and the projection is the constant false. The aliased column is also its only group-by
 * key.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.querydsl.expressions.ArrayContainsExpression;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathTextExpression;
import com.atlassian.rm.common.querydsl.expressions.StringToArrayExpression;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QEntityProperty;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Projects a boolean that indicates if an issue has the given plan id on its exclude list.
 */
public class PlanExclusionFlagCompositionModule implements ModularQueryComposition<Tuple>
{

    /**
     * Joined only when a plan id is given; the projection reads its value column.
     */
    private final QEntityProperty planExclusionEntityProperyTable;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final IssuePropertiesProjections issuePropertiesProjections;
    /**
     * Absent means no plan is in scope. Both apply and getProjectionExpressions test this field,
     * so the join and the projection stay consistent.
     */
    private final Optional<Long> planId;

    public PlanExclusionFlagCompositionModule(final QEntityProperty planExclusionEntityProperyTable,
                                              final JiraIssueSubQuery jiraIssueSubQuery,
                                              final IssuePropertiesProjections issuePropertiesProjections,
                                              final Optional<Long> planId)
    {
        this.planExclusionEntityProperyTable = planExclusionEntityProperyTable;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.issuePropertiesProjections = issuePropertiesProjections;
        this.planId = planId;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // without a plan the left join is skipped
        if (!planId.isPresent())
        {
            return;
        }
        // A left join keeps issues that have no exclusion property; matching on the key ignores
        // this issue's other properties.
        master.leftJoin(this.planExclusionEntityProperyTable)
                .on(planExclusionEntityProperyTable.propertyKey.eq(CollectionIssueProperty.EXCLUDE_FROM_PLAN.getDescription().getKey())
                        .and(planExclusionEntityProperyTable.entityId.eq(jiraIssueSubQuery.issue().issueId())));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Built even without a plan id but used only in the present branch. For example, extracted
        // text "3,7" becomes the long array {3,7}.
        final CastExpression<Long[]> planExclusionArray = CastExpression.TO_LONG_ARRAY.create(
                StringToArrayExpression.create(
                        JsonbExtractPathTextExpression.create(
                            CastExpression.TO_JSONB.create(
                                planExclusionEntityProperyTable.value),
                            CollectionIssueProperty.EXCLUDE_FROM_PLAN.getDescription().getPath())
                        , ","));

        // With plan id 7 and the array {3,7} the test is true, and with 5 it is false. Without a
        // plan id the alias was never joined, so the constant FALSE replaces a reference to its
        // column.
        final Predicate predicate = planId.isPresent() ?
                ArrayContainsExpression.create(planExclusionArray, CastExpression.TO_LONG.create(Expressions.constant(planId.get())))
                : Expressions.FALSE;

        // Aliased to the projection path so the group-by list can name it.
        return Lists.<Expression<?>>newArrayList(
                ((BooleanExpression) predicate).as(issuePropertiesProjections.exlcudedFromPlan()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // When the flag is the constant false, grouping by it does not split any group.
        return Lists.<Expression<?>>newArrayList(
                issuePropertiesProjections.exlcudedFromPlan()
        );
    }
}
