package com.atlassian.rm.jpo.basics.issue;

/**
 * How an issue's estimate is split between keyed parts.
 */
public interface EstimateDistribution
{
}
