/*
 * Adds issue properties stored as JSON in the entity property table to a master SQL query. apply
 * left-joins that table on the issue id of the Jira issue subquery and the key
 * "jpo-issue-properties". getProjectionExpressions reads ten fields out of the joined value, each
 * aliased to a path from IssuePropertiesProjections. getGroupByExpressions lists those same ten
 * aliases, so a grouped master query can still select them. Scalar fields come out as text, long
 * or double, while collection fields are split on commas into string arrays.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathDoubleExpression;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathLongExpression;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathTextExpression;
import com.atlassian.rm.common.querydsl.expressions.StringToArrayExpression;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QEntityProperty;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * JIRA issue properties from entity_property table, left joined on the issue id and projected as
 * separate columns.
 */
public class IssuePropertyCompositionModule implements ModularQueryComposition<Tuple> {

    /**
     * Alias whose value column holds the JSON document; the join condition and every projection
     * use this same instance, so they refer to one joined table.
     */
    private final QEntityProperty entityPropertyTable;
    /**
     * Supplies the named paths that serve both as column aliases in the projection and as group-by
     * keys, keeping the two lists in step.
     */
    private final IssuePropertiesProjections issuePropertiesProjections;
    /**
     * Provides the issue id the join matches on; its subquery must already be a source of the
     * master query for the join condition to resolve.
     */
    private final JiraIssueSubQuery jiraIssueSubQuery;

    public IssuePropertyCompositionModule(final QEntityProperty entityPropertyTable, final IssuePropertiesProjections issuePropertiesProjections, final JiraIssueSubQuery jiraIssueSubQuery)
    {
        this.entityPropertyTable = entityPropertyTable;
        this.issuePropertiesProjections = issuePropertiesProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // A left join keeps issues that have no property row, and the key condition stops rows
        // stored under other property keys for the same issue from joining.
        master.leftJoin(entityPropertyTable)
                .on(entityPropertyTable.entityId.eq(jiraIssueSubQuery.issue().issueId())
                        .and(entityPropertyTable.propertyKey.eq("jpo-issue-properties")));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Each entry casts value to jsonb, walks the property's path and aliases the result.
        // EARLIEST_START and the two baseline fields are read as long, ORIGINAL_STORYPOINTS as
        // double, and the rest as text, with collection properties split into arrays. A property
        // added here also needs its alias added to getGroupByExpressions.
        return Lists.<Expression<?>>newArrayList(createIssuePropertyExpression(entityPropertyTable, IssueProperty.PARENT_ID, issuePropertiesProjections.jpoParentId()),
                createIssuePropertyExpression(entityPropertyTable, IssueProperty.TEAM_ID, issuePropertiesProjections.teamId()),
                createIssuePropertyExpression(entityPropertyTable, IssueProperty.LATER_RELEASE, issuePropertiesProjections.laterRelease()),
                createIssuePropertyLongExpression(entityPropertyTable, IssueProperty.EARLIEST_START, issuePropertiesProjections.earliestStart()),
                createIssuePropertyExpression(entityPropertyTable, CollectionIssueProperty.DISTRIBUTION, issuePropertiesProjections.distribution()),
                createIssuePropertyExpression(entityPropertyTable, CollectionIssueProperty.RESOURCES, issuePropertiesProjections.resources()),
                createIssuePropertyLongExpression(entityPropertyTable, IssueProperty.BASELINE_START, issuePropertiesProjections.baselineStart()),
                createIssuePropertyLongExpression(entityPropertyTable, IssueProperty.BASELINE_END, issuePropertiesProjections.baselineEnd()),
                createIssuePropertyDoubleExpression(entityPropertyTable, IssueProperty.ORIGINAL_STORYPOINTS, issuePropertiesProjections.originalStorypoints()),
                createIssuePropertyExpression(entityPropertyTable, CollectionIssueProperty.ORIGINAL_DISTRIBUTION, issuePropertiesProjections.originalDistribution()));
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Groups on the alias paths rather than repeating the JSON extraction, in the same order
        // as the projection list.
        return Lists.<Expression<?>>newArrayList(
                issuePropertiesProjections.jpoParentId(),
                issuePropertiesProjections.teamId(),
                issuePropertiesProjections.laterRelease(),
                issuePropertiesProjections.earliestStart(),
                issuePropertiesProjections.distribution(),
                issuePropertiesProjections.resources(),
                issuePropertiesProjections.baselineStart(),
                issuePropertiesProjections.baselineEnd(),
                issuePropertiesProjections.originalStorypoints(),
                issuePropertiesProjections.originalDistribution());
    }

    /**
     * Text variant: the value column is cast to jsonb, and the property description's path gives
     * the keys walked inside it before the result is aliased to projection.
     */
    private static SimpleExpression<String> createIssuePropertyExpression(final QEntityProperty entityPropertyTable, final IssueProperty issueProperty, final StringPath projection)
    {
        return JsonbExtractPathTextExpression.create(
                CastExpression.TO_JSONB.create(entityPropertyTable.value),
                issueProperty.getDescription().getPath())
                .as(projection);
    }

    /**
     * Same extraction as the text variant but typed as Long, used for the start and baseline date
     * fields.
     */
    private static SimpleExpression<Long> createIssuePropertyLongExpression(final QEntityProperty entityPropertyTable, final IssueProperty issueProperty, final NumberPath<Long> projection)
    {
        return JsonbExtractPathLongExpression.create(
                CastExpression.TO_JSONB.create(entityPropertyTable.value),
                issueProperty.getDescription().getPath())
                .as(projection);
    }

    /**
     * Same extraction typed as Double, used only for the original story points.
     */
    private static SimpleExpression<Double> createIssuePropertyDoubleExpression(final QEntityProperty entityPropertyTable, final IssueProperty issueProperty, final NumberPath<Double> projection)
    {
        return JsonbExtractPathDoubleExpression.create(
                CastExpression.TO_JSONB.create(entityPropertyTable.value),
                issueProperty.getDescription().getPath())
                .as(projection);
    }

    /**
     * The compiler picks this overload when the argument's static type is CollectionIssueProperty.
     * The extracted text is split on "," into a string array, so text "a,b" becomes a two-element
     * array.
     */
    private static SimpleExpression<String[]> createIssuePropertyExpression(final QEntityProperty entityPropertyTable, final CollectionIssueProperty issueProperty, final Path<String[]> projection)
    {
        return StringToArrayExpression.create(
                JsonbExtractPathTextExpression.create(
                        CastExpression.TO_JSONB.create(entityPropertyTable.value),
                        issueProperty.getDescription().getPath())
                ,",")
                .as(projection);
    }
}
