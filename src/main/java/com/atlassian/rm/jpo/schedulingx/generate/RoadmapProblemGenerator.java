/*
 * Builds a roadmap problem from a single description that covers the time plan, backlog and
 * resource groups.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;

public interface RoadmapProblemGenerator
{
    IRoadmapProblem generate(final RoadmapProblemDescription description);
}
