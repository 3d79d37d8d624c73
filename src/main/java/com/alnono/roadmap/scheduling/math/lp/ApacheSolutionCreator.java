/*
 * Turns an optimal point from the Commons Math optimizer into an LpSolution by pairing the i-th
 * coordinate with the i-th variable of the problem. The order of the problem's variable list must
 * therefore match the LP's column order.
 */
package com.alnono.roadmap.scheduling.math.lp;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Preconditions;
import com.alnono.util.LogUtil;
import com.alnono.util.RmUtils;
import com.alnono.util.collection.MutablePositivePrimitivesMap;
import com.alnono.util.collection.RmCollectionUtils;

import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.math3.optim.PointValuePair;

@Immutable
class ApacheSolutionCreator {

  private final static Log LOGGER = Log.with(ApacheSolutionCreator.class);

  LpSolution create(PointValuePair optSolution, UnweightedAssignmentLpProblem problem) {
    Preconditions.checkNotNull(optSolution, "solution must not be null");
    Preconditions.checkNotNull(problem, "problem must not be null");
    LogUtil.debug(LOGGER, "create solution for: %s", optSolution);

    // Coordinates are narrowed from double to float here, so values lose precision.
    float[] assignmentArray = RmUtils.toFloatArray(optSolution.getFirst());
    LogUtil.debug(LOGGER, "\nLP solution: " + Arrays.toString(assignmentArray));

    List<LpAssignmentVariable> variables = problem.getVariables();

    // A length mismatch throws IllegalArgumentException, and the null checks above throw
    // NullPointerException.
    Preconditions.checkArgument(assignmentArray.length == variables.size(), "incompatible assignments");

    MutablePositivePrimitivesMap<LpAssignmentVariable> mutableMap = RmCollectionUtils.newMutablePositiveMap(variables
        .size());

    // Example: point [2.0, 0.5] with variables [v0, v1] maps v0 to 2.0 and v1 to 0.5.
    for (int i = 0; i < variables.size(); i++) {
      LpAssignmentVariable variable = variables.get(i);
      mutableMap.put(variable, assignmentArray[i]);
    }

    LpSolutionImpl instance = new LpSolutionImpl(mutableMap);
    LogUtil.debug(LOGGER, "created solution: %s", instance);
    return instance;
  }

}
