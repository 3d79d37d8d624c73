/*
 * Builds an overbooked assignment for a period greedily, one activity at a time in index order.
 * For each activity a StatefulSampling object proposes a batch of candidate resource subsets, and
 * each subset becomes a sub-problem for the overbooking activity solver. The first solution with
 * objective value at most 0.001 is taken; failing that, the lowest-valued one is. That solution's
 * per-resource load is mapped back to full resource indices and fed to sampling.decrease, so later
 * activities are sampled against reduced capacity, which is why one sampling instance is shared
 * across the sequential loop. Loads per activity, resource and skill are collected into a map that
 * is finally validated against the problem.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.schedulingx.overbook.DefaultOverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.OverbookedPeriodAssignmentSolver;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period.ActivityResourceSkillVariable;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity.ActivityAssignmentProblem;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolution;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolver;
import com.atlassian.rm.jpo.schedulingx.overbook.lp.ActivityAssignmentSolverCplexImpl;
import com.atlassian.rm.jpo.schedulingx.overbook.math.ExperimentResult;
import com.atlassian.rm.jpo.schedulingx.overbook.math.StatefulSampling;
import com.atlassian.rm.jpo.schedulingx.overbook.math.Utils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Strategy: activity by activity assignment with sampling of resource subsets
 */
public class OverbookedPeriodAssignmentSolverHeuristicImpl implements OverbookedPeriodAssignmentSolver {

	private static final Log LOGGER = Log.with(OverbookedPeriodAssignmentSolverHeuristicImpl.class);
	private static final Random RANDOM = new Random(123);
	private final ActivityAssignmentSolver activityAssignmentSolver = new ActivityAssignmentSolverCplexImpl();

	@Override
	public ExperimentResult<OverbookedAssignmentSolution> solve(PeriodAssignmentProblem problem) {
		Map<ActivityResourceSkillVariable, Double> assignments = Maps.newHashMap();
		StatefulSampling sampling = new StatefulSampling(problem);

		// Timing starts after the sampling set-up and covers every sub-problem solve of every
		// activity.
		long startMs = System.currentTimeMillis();
		for (int activity = 0; activity < problem.getActivities(); activity++) {
			Optional<ActivityAssignmentSolution> bestSubProblemSolution = Optional.absent();
			List<Integer> resourcesList = Lists.newArrayList();

			// Each set in the batch is one candidate subset of resource indices for this activity.
			Set<Set<Integer>> resourcesBatch = sampling.selectResourcesBatch(activity, problem);

			for (Set<Integer> resources : resourcesBatch) {
				// The set is copied into a list so that position i in the sub-problem maps back to
				// resource index candidateResources.get(i); the set's iteration order fixes that
				// mapping.
				List<Integer> candidateResources = Lists.newArrayList(resources);
				ActivityAssignmentProblem subProblem = problem.getSubProblem(activity, candidateResources);

				Optional<ActivityAssignmentSolution> subProblemSolution
						= activityAssignmentSolver.solveWithOverbooking(subProblem);

				// A value at or below 0.001 counts as good enough: the search stops at that subset
				// and skips the rest of the batch. Example: values 0.5 then 0.0005 take the second
				// subset and break.
				if (subProblemSolution.isPresent() && subProblemSolution.get().getValue() <= 0.001)
				{
					bestSubProblemSolution = subProblemSolution;
					resourcesList = candidateResources;
					break;
				}
				else
				{
					// On ties getBetter keeps the earlier solution, so the first subset reaching
					// the lowest value wins.
					bestSubProblemSolution = getBetter(bestSubProblemSolution, subProblemSolution);
					// keep the resource list in line with the solution that was kept
					if (bestSubProblemSolution == subProblemSolution)
					{
						resourcesList = candidateResources;
					}
				}
			}

			// Absent when no subset in the batch could be solved or the batch was empty; the whole
			// period then fails, and the assignments already made for earlier activities are
			// dropped.
			if (!bestSubProblemSolution.isPresent())
			{
				System.out.println("could not solve problem");
				LOGGER.error("couldn't solve problem");
				return ExperimentResult.empty();
			}

			// Sub-problem loads are indexed by position in resourcesList and are scattered into an
			// array over all problem resources, leaving zero elsewhere. Example: resourcesList [4,
			// 1] with loads [2.0, 3.0] gives load[4] = 2.0 and load[1] = 3.0.
			double[] subProblemLoad = bestSubProblemSolution.get().getResourceLoad();
			double[] load = new double[problem.getResources()];
			for (int i = 0; i < subProblemLoad.length; i++)
			{
				load[resourcesList.get(i)] = subProblemLoad[i];
			}
			// This must run before the next activity is sampled, so that its candidates see the
			// capacity this activity already uses.
			sampling.decrease(load);

			// The same position-to-index mapping is applied per skill; every key carries the
			// current activity, so keys from different activities never collide.
			for (int resource = 0; resource < bestSubProblemSolution.get().getResources(); resource++) {
				for (int skill = 0; skill < bestSubProblemSolution.get().getSkills(); skill++) {
					Utils.addDoublesKeywise(assignments,
							new ActivityResourceSkillVariable(activity, resourcesList.get(resource), skill),
							bestSubProblemSolution.get().getLoad(resource, skill));
				}
			}
		}

		// Measures only the solving loop; the validation below is excluded.
		double solverTimeMs = System.currentTimeMillis() - startMs;
		Optional<OverbookedAssignmentSolution> solution =
				DefaultOverbookedAssignmentSolution.createValidatedFromAssignments(assignments, problem);

		return new ExperimentResult<>(solution, solverTimeMs);
	}

	/**
	 * Absent counts as worse than any present solution; with both present the lower value wins and
	 * ties go to solution1. One of the argument objects itself is returned, and the caller's
	 * identity check relies on that.
	 */
	private static Optional<ActivityAssignmentSolution> getBetter(Optional<ActivityAssignmentSolution> solution1,
																  Optional<ActivityAssignmentSolution> solution2)
	{
		if (!solution1.isPresent())
		{
			return solution2;
		}
		if (!solution2.isPresent())
		{
			return solution1;
		}
		return solution1.get().getValue() <= solution2.get().getValue() ? solution1 : solution2;
	}
}
