/*
 * Runs two overbooking solvers and an LP model on small fixed problems and checks the results with
 * OverbookedSolutionValidator. The shared problem is an instance field, so JUnit builds it afresh
 * for each test.
 */
package com.atlassian.rm.jpo.schedulingx.overbook;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.common.DefaultPeriodAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.heur.OverbookedPeriodAssignmentSolverHeuristicImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo.OverbookedSolverJpoImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentProblemBuilder;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolverCplexImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;

import org.junit.Test;

/**
 * The overbook experiments' job: two activities demand 16 hours of one skill from two resources
 * with 5 hours each, so 6 hours must be overbooked.
 */
public class OverbookedSolversTest
{
    /**
     * Each resource offers 5 hours and each activity demands 8: 2 × 8 = 16 needed against 2 × 5 =
     * 10 available leaves 16 - 10 = 6 to overbook.
     */
    private final DefaultPeriodAssignmentProblem problem = new DefaultPeriodAssignmentProblem.Builder(2, 2, 1)
            .setAllSkills().setAvailabilities(5).setAssignmentLimits(2).setDemands(8).setWeights(1).build();

    @Test
    public void lpHeuristicMeetsAllDemandOverbookingTheRest()
    {
        assertMeetsDemandWithOverbooking(new OverbookedPeriodAssignmentSolverHeuristicImpl().solve(problem));
    }

    @Test
    public void fixedSlotSolverMeetsAllDemandOverbookingTheRest()
    {
        assertMeetsDemandWithOverbooking(new OverbookedSolverJpoImpl().solve(problem));
    }

    @Test
    public void theLpOverbooksTheDemandOfResourcesThatAreFullyBooked()
    {
        // Only the one demand of 4 is set; the optimum of 4 expected below means all of it is
        // overbooked.
        final ActivityAssignmentProblem booked = new ActivityAssignmentProblemBuilder(2, 1).setAllSkills().setDemand(0, 4).build();

        assertThat(new ActivityAssignmentSolverCplexImpl().solveWithOverbooking(booked).get().getValue()).isCloseTo(4.0, within(0.01));
    }

    /**
     * A solver must meet every demand and keep every assignment limit while overbooking exactly 6
     * hours, within 0.01 for float error; get() fails the test when there is no solution.
     */
    private void assertMeetsDemandWithOverbooking(final ExperimentResult<OverbookedAssignmentSolution> result)
    {
        final OverbookedAssignmentSolution solution = result.getSolution().get();
        assertThat(OverbookedSolutionValidator.countWorkViolations(solution, problem)).isZero();
        assertThat(OverbookedSolutionValidator.countAssignmentViolations(solution, problem)).isZero();
        assertThat(OverbookedSolutionValidator.calculatOverbookedWork(solution, problem)).isCloseTo(6.0, within(0.01));
    }
}
