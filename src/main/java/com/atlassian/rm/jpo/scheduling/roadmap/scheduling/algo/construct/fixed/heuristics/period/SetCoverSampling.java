/*
 * Picks candidate resource subsets for one activity, each the size of the activity's
 * assigned-resources limit whenever enough resources exist. When the number of such subsets is no
 * more than the batch size, every combination is enumerated. Above it, two greedy set-cover picks
 * are returned instead: one weighs availability together with skill coverage, the other skill
 * coverage alone. A single Random, used only to break cost ties, is shared across calls, so
 * results depend on the seed and on the order of calls.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.period;

import com.google.common.collect.Sets;
import com.google.common.math.LongMath;
import com.google.common.primitives.Floats;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.uncommons.maths.combinatorics.CombinationGenerator;

/**
 * Generates batch of possible resource assignment combinations for activities, where possible
 * a maximum capacity of 100 combinations is accounted for.
 */
public class SetCoverSampling implements Sampling
{
    private final static int BATCH_SIZE = 100;
    private final Random random;
    private final int batchSize;

    SetCoverSampling()
    {
        // A fixed seed makes tie-breaking repeatable: the same problems sampled in the same order
        // yield the same subsets.
        this(new Random(123321123321L), BATCH_SIZE);
    }

    SetCoverSampling(final Random random, final int batchSize)
    {
        this.batchSize = batchSize;
        this.random = random;
    }

    @Override
    public int[][] selectResourcesBatch(final int activity, final float[] availabilities, final PeriodAssignmentProblem problem)
    {
        final Set<Integer> possibleResources = problem.getPossibleResourcesForActivity(activity);

        if (possibleResources.isEmpty())
        {
            // An empty batch tells the caller to skip the activity.
            return new int[0][0];
        }

        // With fewer candidates than the limit, the only subset is all of them; with exactly as
        // many, the binomial below is 1 and enumeration yields that same single subset.
        if (possibleResources.size() < problem.getAssignedResourcesLimit(activity))
        {
            return new int[][] {toIntArray(possibleResources)};
        }

        // Example: 10 candidates with limit 3 give 120 combinations, above 100, so the two sampled
        // subsets are returned; with limit 2 there are 45, and all 45 are enumerated.
        final long count = LongMath.binomial(possibleResources.size(), problem.getAssignedResourcesLimit(activity));
        if (count > batchSize)
        {
            return new int[][]
            {
                    availabilityBasedSampling(activity, possibleResources, availabilities, problem),
                    skill(activity, possibleResources, problem)
            };
        }
        else
        {
            return createAllCombinations(possibleResources, problem.getAssignedResourcesLimit(activity));
        }
    }

    /**
     * Greedy set cover: each round adds the cheapest not-yet-selected resource and then marks all
     * its skills as covered; only needed skills count, because openSkills is restricted to the
     * activity's needed skills.
     */
    private int[] availabilityBasedSampling(final int activity, final Set<Integer> possibleResources,
                                            final float[] availabilities,
                                            final PeriodAssignmentProblem problem)
    {
        final Set<Integer> covered = Sets.newHashSet();
        final Set<Integer> selected = Sets.newHashSet();
        // The +1 keeps every numerator at least 1, so even the most available resource still costs
        // something and skill coverage keeps its influence.
        final float maxPlusOffset = Floats.max(availabilities) + 1;

        for (int i = 0; i < problem.getAssignedResourcesLimit(activity); i++)
        {
            int select = -1;
            float bestCost = Float.MAX_VALUE;
            final Sets.SetView<Integer> openSkills = Sets.difference(problem.getNeededSkills(activity), covered);
            for (final int resource : Sets.difference(possibleResources, selected))
            {
                // cost of adding resource is the reverse of its availability in order to prioritize resources with high availabilities
                // divided by the amount of covered skills (the less the better)
                final Sets.SetView<Integer> newlyCoveredByResource = Sets.intersection(
                        problem.getAvailableSkills(resource), openSkills);
                // Example with maximum availability 8 (offset 9): availability 5 covering 2 open
                // skills costs (9-5)/2 = 2, while availability 8 covering none costs 1/0.01 = 100,
                // so covering needed skills dominates availability.
                final float resourceCost = (maxPlusOffset - availabilities[resource]) / Math.max(0.01f, newlyCoveredByResource.size());

                if (resourceCost < bestCost)
                {
                    select = resource;
                    bestCost = resourceCost;
                }
                else if (resourceCost == bestCost)
                {
                    // Random-based tie-breaking strategy
                    if (random.nextBoolean())
                    {
                        // Each further tie replaces the current pick with probability one half,
                        // drawing from the shared Random.
                        select = resource;
                    }
                }
            }
            selected.add(select);
            covered.addAll(problem.getAvailableSkills(select));
        }
        return toIntArray(selected);
    }

    private int[] skill(final int activity, final Set<Integer> possibleResources, final PeriodAssignmentProblem problem)
    {
        final Set<Integer> covered = Sets.newHashSet();
        final Set<Integer> selected = Sets.newHashSet();

        for (int i = 0; i < problem.getAssignedResourcesLimit(activity); i++)
        {
            int select = -1;
            float bestCost = Float.MAX_VALUE;
            final Sets.SetView<Integer> openSkills = Sets.difference(problem.getNeededSkills(activity), covered);
            for (final int resource : Sets.difference(possibleResources, selected))
            {
                // cost of adding resource depends only on the amount of newly covered skills (the less the better)
                final Sets.SetView<Integer> newlyCoveredByResource = Sets.intersection(
                        problem.getAvailableSkills(resource), openSkills);
                // Costs are 100 for no new skill, 1 for one and 0.5 for two; availability is
                // ignored, so between resources covering equally many skills only the random
                // tie-break decides.
                final float resourceCost = 1 / Math.max(0.01f, newlyCoveredByResource.size());

                if (resourceCost < bestCost)
                {
                    select = resource;
                    bestCost = resourceCost;
                }
                else if (resourceCost == bestCost)
                {
                    // Random-based tie-breaking strategy
                    if (random.nextBoolean())
                    {
                        select = resource;
                    }
                }
            }
            selected.add(select);
            covered.addAll(problem.getAvailableSkills(select));
        }
        return toIntArray(selected);
    }

    /**
     * Creates an array of all possible combinations of the provided possible resources, respecting the assigned resources limit.
     * @param possibleResources to use
     * @param assignedResourcesLimit to use
     * @return array of assignments
     */
    private int[][] createAllCombinations(final Set<Integer> possibleResources, final int assignedResourcesLimit)
    {
        final CombinationGenerator<Integer> generator = new CombinationGenerator<>(possibleResources, assignedResourcesLimit);
        // On this path the count is at most batchSize, so it fits in an int; the inner arrays
        // allocated here are replaced row by row below.
        final int[][] combinations = new int[(int)generator.getTotalCombinations()][assignedResourcesLimit];
        for (int i = 0; i < combinations.length; i++)
        {
            final List<Integer> unmunged = generator.nextCombinationAsList();
            combinations[i] = toIntArray(unmunged);
        }
        return combinations;
    }

    private int[] toIntArray(final Collection<Integer> resources)
    {
        final int[] array = new int[resources.size()];
        int i = 0;
        // Element order follows the collection's iteration order, which for the hash sets passed
        // here is not sorted.
        for (final int r : resources)
        {
            array[i++] = r;
        }
        return array;
    }
}
