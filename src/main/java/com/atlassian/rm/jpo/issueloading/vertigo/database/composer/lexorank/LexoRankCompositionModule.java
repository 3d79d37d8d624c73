/*
 * Adds rank data to a master issue query by left-joining a rank item, a scenario-specific lexorank
 * row and the base lexorank row for each issue, then projecting two rank columns. The effective
 * rank is the scenario rank when one exists, otherwise the base rank; the original rank is the
 * base rank only when the scenario rank overrides it. The projection expressions refer to the
 * tables joined in apply, so apply must run on the master query before those expressions are used
 * in it. The group-by list repeats the two projected aliases so that grouped queries keep them.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank;

import com.atlassian.jpo.rank.sql.QRankItem;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomField;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QLexoRank;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

import static com.atlassian.rm.common.querydsl.expressions.CastExpression.TO_STRING;
import static com.atlassian.rm.common.querydsl.expressions.JpoExpressions.calculatedScenarioLexoRank;
import static com.google.common.collect.Lists.newArrayList;
import static com.querydsl.core.types.dsl.Expressions.allOf;
import static com.querydsl.core.types.dsl.Expressions.anyOf;
import static com.querydsl.core.types.dsl.Expressions.cases;
import static com.querydsl.core.types.dsl.Expressions.nullExpression;

public class LexoRankCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QRankItem rankItemTable;
    /**
     * Same QLexoRank type as scenarioLexoRankTable but a separate alias: this one is joined on the
     * real issue id, the scenario one on an id calculated from the rank item.
     */
    private final QLexoRank lexoRankTable;
    private final QLexoRank scenarioLexoRankTable;
    private final QCustomField customFieldTable;
    private final LexoRankProjections lexoRankProjections;
    private final AllIssueSubQuery allIssueSubQuery;

    public LexoRankCompositionModule(QRankItem rankItemTable, QLexoRank lexoRankTable, QLexoRank scenarioLexoRankTable, QCustomField customFieldTable, LexoRankProjections lexoRankProjections, AllIssueSubQuery allIssueSubQuery)
    {
        this.rankItemTable = rankItemTable;
        this.lexoRankTable = lexoRankTable;
        this.scenarioLexoRankTable = scenarioLexoRankTable;
        this.customFieldTable = customFieldTable;
        this.lexoRankProjections = lexoRankProjections;
        this.allIssueSubQuery = allIssueSubQuery;
    }

    @Override
    public void apply(final SQLQuery<Tuple> master)
    {
        // rank field subquery
        SubQueryExpression<Long> rankFieldIdSubQuery = new SQLQuery<>()
                .select(customFieldTable.id)
                .from(customFieldTable)
                .where(customFieldTable.name.eq("Rank"));

        // The rank item must be in domain "i", belong to the scenario of the scenario issue, and
        // have a key equal either to the scenario item key or to the issue id cast to text; the
        // scenario lexorank row is then found through an id derived from the rank item's range and
        // id, and the base row through the issue id; left joins keep issues that have none of
        // these rows.
        master
                .leftJoin(rankItemTable)
                    .on(allOf(
                            rankItemTable.domain().eq("i"),
                            rankItemTable.rangeId().eq(allIssueSubQuery.scenarioIssue().scenario()),
                            anyOf(
                                    allIssueSubQuery.scenarioIssue().itemKey().eq(rankItemTable.key()),
                                    rankItemTable.key().eq(TO_STRING.create(allIssueSubQuery.issue().issueId()))
                            )
                    ))
                .leftJoin(scenarioLexoRankTable)
                    .on(allOf(
                            scenarioLexoRankTable.ISSUE_ID.eq(calculatedScenarioLexoRank(rankItemTable.rangeId(), rankItemTable.id())),
                            scenarioLexoRankTable.FIELD_ID.eq(rankFieldIdSubQuery)
                    ))
                .leftJoin(lexoRankTable)
                    .on(allOf(
                            lexoRankTable.ISSUE_ID.eq(allIssueSubQuery.issue().issueId()),
                            lexoRankTable.FIELD_ID.eq(rankFieldIdSubQuery)
                    ));
    }

    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Example: scenario rank "0|b" and base rank "0|a" give "0|b"; a null scenario rank gives
        // "0|a".
        StringExpression scenarioOverridesDefault = cases()
                .when(scenarioLexoRankTable.RANK.isNotNull()).then(scenarioLexoRankTable.RANK)
                .otherwise((Expression<String>) lexoRankTable.RANK);

        // Non-null only when a scenario rank exists, so a non-null original marks an issue whose
        // rank the scenario overrides.
        StringExpression scenarioOverridesOriginal = cases()
                .when(scenarioLexoRankTable.RANK.isNotNull()).then(lexoRankTable.RANK)
                .otherwise(nullExpression());

        // Aliasing to the projection paths lets later stages read the two values under those
        // column names.
        return newArrayList(
                scenarioOverridesDefault.as((Path) lexoRankProjections.actual()),
                scenarioOverridesOriginal.as((Path) lexoRankProjections.original())
        );
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        return newArrayList(
                (Expression) lexoRankProjections.actual(),
                (Expression) lexoRankProjections.original()
        );
    }
}
