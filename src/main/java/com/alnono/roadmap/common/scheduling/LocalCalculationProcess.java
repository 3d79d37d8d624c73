/*
 * Runs one scheduling calculation for a single plan on the calling thread: it turns the plan into
 * a solver problem, solves it, and turns the schedule back into a REST solution wrapped in a
 * CalculationResult. One TimeTransformer serves both the problem building and the conversion of
 * the result, so time steps line up in both directions. Interrupt checks between stages let a
 * cancelled thread stop before the next costly step, and the vitality handler is handed to the
 * solver together with the calculation id.
 */
package com.alnono.roadmap.common.scheduling;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblemDataSource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.IRoadmapPlanningProblemSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.RoadmapSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.solver.SolverConfiguration;
import com.atlassian.rm.jpo.scheduling.util.graph.CyclesDetectedException;
import com.google.common.base.Optional;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolutionFactory;
import com.alnono.roadmap.common.scheduling.common.TimeTransformer;
import com.alnono.roadmap.common.scheduling.retrafo.solution.IPlanSolution;
import com.alnono.roadmap.common.scheduling.retrafo.solution.RoadmapToPlanSolutionTransformer;
import com.alnono.roadmap.common.scheduling.trafo.IRoadmapPlanningProblemTransformer;
import com.alnono.roadmap.common.scheduling.trafo.NoEstimatedWorkItemsDefinedException;
import com.alnono.roadmap.common.scheduling.trafo.RoadmapProblemTransformer;

public class LocalCalculationProcess implements CalculationProcess {

    private static final Log LOGGER = Log.with(LocalCalculationProcess.class);

    private final SchedulingPlan schedulingPlan;

    private final String calculationId;

    private final int planningHorizonInDays;

    private final CalculationVitalityHandler vitalityHandler;

    public LocalCalculationProcess(SchedulingPlan schedulingPlan, String calculationId, int planningHorizonInDays, CalculationVitalityHandler vitalityHandler) {
        this.schedulingPlan = schedulingPlan;
        this.calculationId = calculationId;
        this.planningHorizonInDays = planningHorizonInDays;
        this.vitalityHandler = vitalityHandler;
    }

    @Override
    public CalculationResult execute() throws InterruptedException, NoEstimatedWorkItemsDefinedException, CyclesDetectedException {
        // The setup timer covers problem transformation and solver creation; e.g. starting at 1000
        // ms and reaching the log at 1250 ms records 250 ms.
        long t1 = System.currentTimeMillis();
        TimeTransformer timeTransformerForSolution = TimeTransformer.createFromPlan(schedulingPlan);

        Threading.testInterrupted();

        IRoadmapPlanningProblemTransformer roadmapTransformer = RoadmapProblemTransformer.createInstance(timeTransformerForSolution, schedulingPlan, planningHorizonInDays);

        Threading.testInterrupted();

        IRoadmapProblemDataSource problemDataSource = roadmapTransformer.createProblemDataSource(schedulingPlan);

        Threading.testInterrupted();

        SolverConfiguration solverConfiguration = PlanSolverConfiguration.createForPlan(schedulingPlan);
        IRoadmapPlanningProblemSolver solver = RoadmapSolver.createInstance(solverConfiguration, new CalculationStateVitalityWrapper(vitalityHandler, calculationId));

        Threading.testInterrupted();

        long solverCreationTime = System.currentTimeMillis() - t1;
        LOGGER.info("[process]\tCreate solver:\t" + solverCreationTime + "ms");

        // The solve timer also spans converting the schedule back and building the REST solution,
        // not only the solver call.
        long t2 = System.currentTimeMillis();
        Optional<IRoadmapSchedule> result = solver.solveRoadmapPlanningProblem(problemDataSource);

        Threading.testInterrupted();
        // An empty result is raised as an InterruptedException naming the calculation id, so
        // callers handle it like a cancellation.
        if (!result.isPresent()) {
            throw new InterruptedException("No schedule was calculated for " + calculationId);
        }

        RoadmapToPlanSolutionTransformer transformer = new RoadmapToPlanSolutionTransformer(timeTransformerForSolution);
        // Conversion needs the plan's scheduling version and the very roadmap problem the solver
        // worked on.
        IPlanSolution convertedSolution = transformer.transform(schedulingPlan.getSchedulingVersion(), result.get(), problemDataSource.getRoadmapProblem());

        Threading.testInterrupted();

        RestSchedulingSolution solution = RestSchedulingSolutionFactory.create(schedulingPlan, convertedSolution, problemDataSource.getRoadmapProblem());

        long solveTime = System.currentTimeMillis() - t2;
        LOGGER.info("[process]\tCreate solve:\t" + solveTime + "ms");
        // Both durations end up twice: in the solution's metadata and in the returned result.
        solution.setMetaData(solverCreationTime, solveTime);
        CalculationResult retVal = new CalculationResult.Impl(calculationId, solution, solverCreationTime, solveTime);

        return retVal;
    }

}
