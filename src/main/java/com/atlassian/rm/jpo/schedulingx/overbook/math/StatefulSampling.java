/*
 * Draws random resource indices for an activity, half the time uniformly and half the time in
 * proportion to each resource's remaining availability, which is kept as a running cumulative
 * array. The constructor seeds that array from the problem's availabilities, decrease lowers
 * individual weights as capacity is used, and selectResourcesBatch draws candidate resource sets
 * from the current weights.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.math;

import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Random;
import java.util.Set;

/**
 * Sample the overbook with bias towards resources with more free slots.
 */
public class StatefulSampling {

    private static final int BATCH_SIZE = 1000;

    /**
     * A fixed seed makes every run draw the same sequence of indices.
     */
    private final Random random = new Random(123321123321L);
    private double[] cumulatedWeights;

    public StatefulSampling(final PeriodAssignmentProblem problem) {
        cumulatedWeights = Utils.createCumulativeArray(problem.getResourceAvailabilities());
    }

    /**
     * Each resource's own weight is recovered as the difference of consecutive original cumulative
     * values, reduced by its delta, clamped at zero and summed again; previous must hold the value
     * before it is overwritten. With cumulative [2, 5] and delta [1, 5], the result is [1, 1].
     */
    public void decrease(double[] delta) {

        double[] cumulatedDeltas = Utils.createCumulativeArray(delta);

        double previous = cumulatedWeights[0];
        cumulatedWeights[0] = Math.max(0, cumulatedWeights[0] - cumulatedDeltas[0]);

        for (int i = 1; i < cumulatedWeights.length; i++) {
            double current = cumulatedWeights[i];
            cumulatedWeights[i] = cumulatedWeights[i-1] + Math.max(0, current - previous - delta[i]);
            previous = current;
        }
    }

    private Set<Integer> selectResources(final int activity, final PeriodAssignmentProblem problem) {

        final int limit = problem.getAssignedResourcesLimit(activity);
        final Set<Integer> resources = Sets.newHashSet();

        // Duplicate draws collapse in the set, so a result can hold fewer resources than the
        // limit.
        for (int i = 0; i < limit; i++) {
            resources.add(getNextIndex());
        }

        return resources;
    }

    public Set<Set<Integer>> selectResourcesBatch(final int activity, final PeriodAssignmentProblem problem) {

        final Set<Set<Integer>> batch = Sets.newHashSet();

        for (int i = 0; i < BATCH_SIZE; i++) {
            batch.add(selectResources(activity, problem));
        }

        return batch;
    }

    private int getNextIndex() {

        if (random.nextBoolean()) {
            return random.nextInt(cumulatedWeights.length);
        }

        // binarySearch needs the array to be non-decreasing, which the zero clamps in decrease
        // keep. For an absent value it returns minus the insertion point minus one, and the next
        // step turns that back into the insertion point.
        double sampleValue = random.nextDouble() * cumulatedWeights[cumulatedWeights.length-1];
        int index = Arrays.binarySearch(cumulatedWeights, sampleValue);

        if (index < 0) {
            index = Math.abs(index + 1);
        }

        return Math.min(cumulatedWeights.length - 1, index);
    }
}
