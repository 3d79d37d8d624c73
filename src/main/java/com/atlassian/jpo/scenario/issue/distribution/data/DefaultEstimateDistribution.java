/*
 * Wraps a string-keyed map of Double weights as an immutable value, reachable only through
 * fromKeyedWeightMap because the constructor is private.
 */
package com.atlassian.jpo.scenario.issue.distribution.data;

import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * An issue's estimate split by weight between keys (skills).
 */
public final class DefaultEstimateDistribution implements EstimateDistribution
{
    private final Map<String, Double> weights;

    private DefaultEstimateDistribution(final Map<String, Double> weights)
    {
        this.weights = weights;
    }

    public static DefaultEstimateDistribution fromKeyedWeightMap(final Map<String, Double> weights)
    {
        // ImmutableMap.copyOf takes a snapshot, so later edits to the caller's map do not show
        // here; a null map, key or value throws NullPointerException.
        return new DefaultEstimateDistribution(ImmutableMap.copyOf(weights));
    }
}
