/*
 * Turns a DistributeOverbookProblem into an Apache Commons Math linear program and solves it with
 * the simplex method. The program minimizes the sum of the pair difference variables minus a
 * weighted sum of the limited work. It is subject to availability caps on the limited variables,
 * one equality per item and resource type, and one balance equation per resource pair. All
 * variables are non-negative, and the solution point is returned as floats in the problem's
 * variable layout.
 */
package com.alnono.roadmap.scheduling.algo.construct.fixed.solve;

import com.google.common.collect.Lists;
import com.alnono.roadmap.scheduling.data.resources.IWorkResource;
import com.alnono.roadmap.scheduling.data.work.IProcessingItem;
import com.alnono.roadmap.scheduling.data.work.IResourceType;
import com.alnono.roadmap.scheduling.util.ApacheUtils;
import com.alnono.util.RmSortableUtils;
import com.alnono.util.RmUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

class DistributeOverbookProblemLpSolver {

	/**
	 * A single solver instance is reused by every solve call on this object.
	 */
	private final SimplexSolver simplexSolver = new SimplexSolver();

	public float[] solve(DistributeOverbookProblem overbookProblem) {
		OptimizationData[] optData = transform(overbookProblem);
		// optimize throws if the program is infeasible or unbounded; the returned point has
		// getVariableCount entries.
		return RmUtils.toFloatArray(simplexSolver.optimize(optData).getPoint());
	}

	private OptimizationData[] transform(DistributeOverbookProblem problem) {
		List<OptimizationData> optData = Lists.newArrayList();
		optData.add(GoalType.MINIMIZE);
		optData.add(createObjectiveFunction(problem));
		optData.add(createLinearConstraints(problem));
		// Keeping every variable non-negative lets each pair's two difference variables act as the
		// positive and negative parts of a single difference.
		optData.add(new NonNegativeConstraint(true));
		return optData.toArray(new OptimizationData[optData.size()]);
	}

	private OptimizationData createLinearConstraints(DistributeOverbookProblem problem) {
		List<LinearConstraint> constraints = Lists.newArrayList();

		constraints.addAll(createAvailabilityConstraintSet(problem));
		constraints.addAll(createStrictOpenSkillConstraintSet(problem));
		constraints.addAll(createDistributionConstraints(problem));

		return new LinearConstraintSet(constraints);
	}

	/**
	 * For a pair (a, b) the equation is left − right + U(a) − U(b) = 0, where U is a resource's
	 * unlimited work, so right − left = U(a) − U(b). For example, U(a) = 5 and U(b) = 2 is met by
	 * left = 0 and right = 3, and minimizing left + right selects exactly that, so the objective
	 * charges |U(a) − U(b)|.
	 */
	private List<LinearConstraint> createDistributionConstraints(DistributeOverbookProblem problem) {
		List<LinearConstraint> constraints = Lists.newArrayList();

		for (Pair<IWorkResource, IWorkResource> resourcePair : problem.getResourcePairs()) {
			double[] coefficients = new double[problem.getVariableCount()];
			Pair<Integer, Integer> distributionPair = problem.getDistributionIndices(resourcePair);
			coefficients[distributionPair.getLeft()] = 1;
			coefficients[distributionPair.getRight()] = -1;
			for (DecisionVariable variable : problem.getUnlimitedDecisionVariables(resourcePair.getLeft().getId())) {
				coefficients[variable.getIndex()] = 1;
			}
			for (DecisionVariable variable : problem.getUnlimitedDecisionVariables(resourcePair.getRight().getId())) {
				coefficients[variable.getIndex()] = -1;
			}
			constraints.add(new LinearConstraint(coefficients, Relationship.EQ, 0));
		}

		return constraints;
	}

	private List<LinearConstraint> createStrictOpenSkillConstraintSet(BaseProblem problem) {
		List<LinearConstraint> constraints = Lists.newArrayList();
		List<IProcessingItem> items = problem.getItems();
		for (int i = 0; i < items.size(); i++) {
			IProcessingItem item = items.get(i);
			// Types are sorted so the constraints come out in a fixed order regardless of the
			// set's iteration order.
			for (IResourceType types : RmSortableUtils.sort(item.getResourceTypes())) {
				final Set<DecisionVariable> variables = problem.getVariablesItemAndType(item.getId(), types.getId());
				// Each item and type pair fixes the constraint over its variables to equal
				// getType's value, so it must be met exactly rather than bounded.
				constraints.add(new LinearConstraint(ApacheUtils.createSetCoefficients(variables, problem.getVariableCount()), Relationship.EQ, problem.getType(item.getId(), types)));
			}
		}
		return constraints;
	}

	private List<LinearConstraint> createAvailabilityConstraintSet(BaseProblem problem) {
		List<IWorkResource> resources = problem.getResources();
		List<LinearConstraint> constraints = Lists.newArrayList();
		for (int i = 0; i < resources.size(); i++) {
			// For this problem only limited variables are returned, so the unlimited copies escape
			// the cap and can take work beyond it.
			Set<DecisionVariable> variables = problem.getLimitedVariablesForResource(resources.get(i).getId());
			constraints.add(new LinearConstraint(ApacheUtils.createSetCoefficients(variables, problem.getVariableCount()), Relationship.LEQ, problem.getResourceValue(resources.get(i).getId())));
		}
		return constraints;
	}

	private OptimizationData createObjectiveFunction(DistributeOverbookProblem problem) {
		double[] coefficients = ApacheUtils.createOneCoefficients(problem.getDistributionIndices(), problem.getVariableCount());
		// Limited-variable coefficients are written after the difference ones, so the objective
		// rewards limited work while charging pair imbalance.
		coefficients = setValidWorkCoefficients(problem, coefficients);

		LinearObjectiveFunction objective = new LinearObjectiveFunction(coefficients, (double) 0);
		return objective;
	}

	private double[] setValidWorkCoefficients(DistributeOverbookProblem problem, double[] coefficients) {
		final double validWorkCoefficient = calculateValidWorkCoefficient(problem.getPairCount());
		for (DecisionVariable variable : problem.getLimitedVariables()) {
			// The coefficient is negative because the goal is MINIMIZE, so each unit of limited
			// work lowers the objective.
			coefficients[variable.getIndex()] = -validWorkCoefficient;
		}

		return coefficients;
	}

	private double calculateValidWorkCoefficient(int pairCount) {
		// One unit of unlimited work moves each pair difference by at most one, so pairCount + 1
		// exceeds any change it can cause in the imbalance terms; e.g. 3 pairs give a weight of 4.
		return (double) pairCount + 1;
	}
}
