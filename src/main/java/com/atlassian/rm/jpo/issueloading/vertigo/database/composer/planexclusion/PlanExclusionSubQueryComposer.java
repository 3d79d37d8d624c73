/*
 * Builds a subquery that returns the ids of entities whose exclude-from-plan property lists the
 * given plan id. The property value is cast to JSONB, the text at the property's configured path
 * is extracted, split on commas into an array, cast to a long array, and tested for containing the
 * plan id. Rows must also carry the exclusion property key and contain the path string in their
 * raw value. The result is an unexecuted query; the caller decides how to embed it.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.planexclusion;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.querydsl.expressions.ArrayContainsExpression;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.Jsonb;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathTextExpression;
import com.atlassian.rm.common.querydsl.expressions.StringToArrayExpression;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QEntityProperty;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.issueloading.vertigo.database.composer.planexclusion.PlanExclusionSubQueryComposer")
public class PlanExclusionSubQueryComposer
{
    // create subquery to look up the plan exclusion property for the passed plan id
    public SQLQuery<Long> compose(final long planId)
    {
        // The alias "prop" is fixed, so every subquery composed here uses the same table alias.
        final QEntityProperty entityProperty = new QEntityProperty("prop");

        final String exclusionPropertyKey = CollectionIssueProperty.EXCLUDE_FROM_PLAN.getDescription().getKey();
        final String exclusionPropertyPath = CollectionIssueProperty.EXCLUDE_FROM_PLAN.getDescription().getPath();

        CastExpression<Jsonb> jsonValue = CastExpression.TO_JSONB.create((Expression) entityProperty.value);
        final JsonbExtractPathTextExpression plansPath = JsonbExtractPathTextExpression.create(jsonValue, new String[] {exclusionPropertyPath});
        // Example: if the text at the path is "10,42", the array becomes {"10","42"}, then
        // {10,42}, and a planId of 42 makes the containment test true.
        final StringToArrayExpression excludedPlansStringIds = StringToArrayExpression.create(plansPath, ",");
        final CastExpression<Long[]> excludedPlans = CastExpression.TO_LONG_ARRAY.create((Expression) excludedPlansStringIds);

        // The plan id is cast to a long in SQL so both sides of the containment test have the same
        // element type.
        final ArrayContainsExpression exclusionExpression = ArrayContainsExpression.create(excludedPlans, CastExpression.TO_LONG.create(Expressions.constant(planId)));

        // The plain contains check matches the path name as a substring of the raw stored value,
        // alongside the exact key match and the array containment test.
        final SQLQuery<Long> subQuery = new SQLQuery<Long>()
                .select(entityProperty.entityId)
                .from(entityProperty)
                .where(
                        entityProperty.propertyKey.eq(exclusionPropertyKey)
                       .and(entityProperty.value.contains(exclusionPropertyPath))
                       .and(exclusionExpression));

        return subQuery;
    }
}
