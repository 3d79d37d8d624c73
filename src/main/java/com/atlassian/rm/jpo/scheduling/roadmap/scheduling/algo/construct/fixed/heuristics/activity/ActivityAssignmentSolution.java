package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

/**
 * An activity assignment within the resources' availability.
 */
public interface ActivityAssignmentSolution extends ActivityAssignment
{
}
