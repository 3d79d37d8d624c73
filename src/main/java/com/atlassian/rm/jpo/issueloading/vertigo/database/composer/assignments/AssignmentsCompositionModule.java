/*
 * Adds solution assignments to the inner backlog query. apply left-joins the assignment table onto
 * the master query. getProjectionExpressions turns each assignment column into an array aggregate,
 * aliased with the names from the backlog's assignment projections. The join matches rows only
 * when calculation data is requested and a scenario is given; otherwise it joins on false, so the
 * assignment columns are null for every issue. The projections name assignment columns, so they
 * resolve only in a query that apply has joined.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.atlassian.rm.common.querydsl.expressions.CastExpression;
import com.atlassian.rm.common.querydsl.expressions.JpoExpressions;
import com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignment;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.backlog.InnerBacklogQueryProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryComposition;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.QueryFilterComposer;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;

public class AssignmentsCompositionModule implements ModularQueryComposition<Tuple>
{
    private final QSolutionAssignment assignmentTable;
    private final InnerBacklogQueryProjections innerBacklogQueryProjections;
    /**
     * Scenario whose assignments are joined; when it is absent, apply joins on false.
     */
    private final Optional<Long> scenario;
    /**
     * Supplies the extra assignment filter that is appended to the join condition when a scenario
     * is given.
     */
    private final QueryFilterComposer queryFilterComposer;
    /**
     * Its getIncludeCalculationData flag gates the join, together with the presence of a scenario.
     */
    private final IssueQueryDataConfiguration issueQueryDataConfiguration;
    private final IssueQueryFilter issueQueryFilter;

    public AssignmentsCompositionModule(QSolutionAssignment assignmentTable, InnerBacklogQueryProjections innerBacklogQueryProjections, Optional<Long> scenario, QueryFilterComposer queryFilterComposer, IssueQueryDataConfiguration issueQueryDataConfiguration, IssueQueryFilter issueQueryFilter)
    {
        this.assignmentTable = assignmentTable;
        this.innerBacklogQueryProjections = innerBacklogQueryProjections;
        this.scenario = scenario;
        this.queryFilterComposer = queryFilterComposer;
        this.issueQueryDataConfiguration = issueQueryDataConfiguration;
        this.issueQueryFilter = issueQueryFilter;
    }

    @Override
    public void apply(SQLQuery<Tuple> master)
    {
        Predicate assignmentTableJoinCondition;
        // Both conditions must hold: with calculation data off, or with no scenario, the FALSE
        // branch is taken.
        if (issueQueryDataConfiguration.getIncludeCalculationData() && scenario.isPresent())
        {
            assignmentTableJoinCondition = createAssignmentTableJoinConditionForScenario(scenario.get());
        }
        else
        {
            // A left join on false keeps every backlog row but matches no assignment row, so the
            // assignment columns the aggregates reference still exist but are all null.
            assignmentTableJoinCondition = Expressions.FALSE;
        }
        master.leftJoin(assignmentTable).on(assignmentTableJoinCondition);
    }

    /**
     * Builds scenario = scenarioId AND (issue = item key of the scenario issue OR issue = issue id
     * as text) AND the composed assignment filter. For scenario 7 and issue id 1234, an assignment
     * row with scenario 7 and issue "1234" matches through the second branch.
     */
    private Predicate createAssignmentTableJoinConditionForScenario(long scenarioId)
    {
        // Bundles the backlog projections with the assignment table so the filter composer can
        // build conditions over both.
        AssignmentAwareInnerBacklogQueryProjections assignmentAwareInnerBacklogQueryProjections = new InternalAssignmentAwareInnerBacklogQueryProjections(innerBacklogQueryProjections, assignmentTable);
        // The raw Expression cast lets eq accept the item key whatever its declared type. The
        // issue id is cast to a string so it can be compared with the same issue column.
        BooleanExpression baseJoinCondition =
                Expressions.allOf(assignmentTable.scenario().eq(scenarioId))
                        .and(
                                assignmentTable.issue().eq((Expression) innerBacklogQueryProjections.scenarioIssue().itemKey())
                                .or(assignmentTable.issue().eq(CastExpression.TO_STRING.create(innerBacklogQueryProjections.issue().issueId())))
                        );

        BooleanExpression assignmentFilterCondition = queryFilterComposer.composeAssignmentQueryFilter(assignmentAwareInnerBacklogQueryProjections, issueQueryDataConfiguration, issueQueryFilter);
        // allOf requires both parts, so an assignment row joins only if it matches the scenario
        // and issue and also passes the filter.
        return Expressions.allOf(baseJoinCondition, assignmentFilterCondition);
    }


    @Override
    public List<Expression<?>> getProjectionExpressions()
    {
        // Each column becomes an array aggregate, built by JpoExpressions from that column and the
        // assignment id.
        SimpleExpression<String[]> arrayExpressionProject = createJoinSafeAggregate(assignmentTable.project());
        SimpleExpression<Long[]> arrayExpressionInvervalStart = createJoinSafeAggregate(assignmentTable.intervalStart());
        SimpleExpression<Long[]> arrayExpressionInvervalEnd = createJoinSafeAggregate(assignmentTable.intervalEnd());
        SimpleExpression<String[]> arrayExpressionResource = createJoinSafeAggregate(assignmentTable.resource());
        SimpleExpression<String[]> arrayExpressionSkill = createJoinSafeAggregate(assignmentTable.skill());
        SimpleExpression<Integer[]> arrayExpressionSprintIndex = createJoinSafeAggregate(assignmentTable.sprintIndex());
        SimpleExpression<String[]> arrayExpressionStage = createJoinSafeAggregate(assignmentTable.stage());
        SimpleExpression<String[]> arrayExpressionTeam = createJoinSafeAggregate(assignmentTable.team());
        SimpleExpression<String[]> arrayExpressionVersion = createJoinSafeAggregate(assignmentTable.version());
        SimpleExpression<Double[]> arrayExpressionWorkload = createJoinSafeAggregate(assignmentTable.workload());

        // The aliases come from the backlog's assignment projections, so later stages can read
        // each array by that same name.
        AssignmentsProjections assignmentsProjections = innerBacklogQueryProjections.assignments();
        return Lists.<Expression<?>>newArrayList(
                arrayExpressionProject.as(assignmentsProjections.project()),
                arrayExpressionInvervalStart.as(assignmentsProjections.intervalStart()),
                arrayExpressionInvervalEnd.as(assignmentsProjections.intervalEnd()),
                arrayExpressionResource.as(assignmentsProjections.resource()),
                arrayExpressionSkill.as(assignmentsProjections.skill()),
                arrayExpressionStage.as(assignmentsProjections.stage()),
                arrayExpressionTeam.as(assignmentsProjections.team()),
                arrayExpressionVersion.as(assignmentsProjections.version()),
                arrayExpressionSprintIndex.as(assignmentsProjections.sprintIndex()),
                arrayExpressionWorkload.as(assignmentsProjections.workload())
        );
    }

    private <T> SimpleExpression<T[]> createJoinSafeAggregate(SimpleExpression<T> path)
    {
        return JpoExpressions.createJoinSafeAggregate(assignmentTable.id(), path);
    }

    @Override
    public List<Expression<?>> getGroupByExpressions()
    {
        //we don't want to group anything
        return Lists.<Expression<?>>newArrayList();
    }
}
