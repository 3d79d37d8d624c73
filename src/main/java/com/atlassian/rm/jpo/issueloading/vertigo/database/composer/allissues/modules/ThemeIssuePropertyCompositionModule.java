package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules;

import com.atlassian.jpo.plantheme.schema.QPlanTheme;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.common.querydsl.expressions.JsonbExtractPathTextExpression;
import com.atlassian.rm.common.querydsl.expressions.StringToArrayExpression;
import com.atlassian.rm.common.querydsl.expressions.UnnestExpression;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QEntityProperty;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * Adds the issue's plan themes as a distinct array column, read from the issue entity property
 * JSON.
 */
public class ThemeIssuePropertyCompositionModule implements ModularQueryComposition<Tuple>
{
    private static final SimplePath<String> THEME_ID = Expressions.simplePath(String.class, "theme_id");
    private static final PathBuilder<Long> ISSUE_THEMES = new PathBuilder<>(Long.class, "issue_themes");

    private final QEntityProperty themeEntityPropertyTable;
    private final QPlanTheme qPlanTheme;
    private final IssuePropertiesProjections issuePropertiesProjections;
    private final JiraIssueSubQuery jiraIssueSubQuery;
    private final Optional<Long> planId;

    public ThemeIssuePropertyCompositionModule(
            final QEntityProperty themeEntityPropertyTable,
            final QPlanTheme qPlanTheme,
            final IssuePropertiesProjections issuePropertiesProjections,
            final JiraIssueSubQuery jiraIssueSubQuery,
            final Optional<Long> planId)
    {
        this.themeEntityPropertyTable = themeEntityPropertyTable;
        this.qPlanTheme = qPlanTheme;
        this.issuePropertiesProjections = issuePropertiesProjections;
        this.jiraIssueSubQuery = jiraIssueSubQuery;
        this.planId = planId;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // Without a plan id no join is added; the projection then falls back to a typed null so
        // the column set stays the same.
        if (!planId.isPresent())
        {
            return;
        }

        // Produces one row per issue and theme id, for example a stored value "3,7" yields two
        // rows with theme ids 3 and 7.
        SQLQuery<Tuple> themeSubQuery = new SQLQuery<Void>()
                .select(
                        themeEntityPropertyTable.entityId,
                        UnnestExpression.create(
                                // unnest the JSON array (represented by a comma separated String)
                                StringToArrayExpression.create(
                                        // the extracted text can be a comma separated String, which is split into an array
                                        JsonbExtractPathTextExpression.create(
                                                // the value is a text column, we need to cast to jsonb first
                                                CastExpression.TO_JSONB.create(themeEntityPropertyTable.value),
                                                CollectionIssueProperty.THEMES.getDescription().getPath()
                                        ), ","
                                )
                        ).as(THEME_ID)
                )
                .from(themeEntityPropertyTable)
                .where(Expressions.allOf(
                        // only theme values stored in the 'jpo-issue-properties' entity property are considered
                        themeEntityPropertyTable.propertyKey.eq("jpo-issue-properties"),
                        // the entity-properties join needs to take place at the jsonb level, hence we narrow down to
                        // values that contain the theme-key path
                        themeEntityPropertyTable.value.contains(CollectionIssueProperty.THEMES.getDescription().getPath())
                ));

        // Restricts themes to those belonging to this plan, so themes from other plans stored on
        // the same issue are ignored.
        SQLQuery<Long> planThemeSelect = new SQLQuery<Void>()
                .select(qPlanTheme.themeId())
                .from(qPlanTheme)
                .where(qPlanTheme.planId().eq(planId.get()));

        // theme-data on issues or scenario-issues are currently only supported in plan-contexts
        master.leftJoin(themeSubQuery, ISSUE_THEMES).on(Expressions.allOf(ISSUE_THEMES.get(themeEntityPropertyTable.entityId).eq(jiraIssueSubQuery.issue().issueId()),
                CastExpression.TO_LONG.create(ISSUE_THEMES.get(THEME_ID)).in(planThemeSelect)));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // The array aggregation collapses the per-theme rows from the unnest back to one row per
        // issue, dropping nulls from issues with no matching theme.
        Expression<String[]> themeProjection = planId.isPresent()
                ? JpoExpressions.distinctNonNullArrayAggregation(ISSUE_THEMES.get(THEME_ID)).as(issuePropertiesProjections.themes())
                // if no planId is present, return a null cast to a string array so the column keeps its array type
                : CastExpression.TO_STRING_ARRAY.create(Expressions.nullExpression()).as(issuePropertiesProjections.themes());

        return Lists.<Expression<?>>newArrayList(themeProjection);
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        // Themes are aggregated, so nothing is added to the group-by.
        return Lists.newArrayList();
    }
}
