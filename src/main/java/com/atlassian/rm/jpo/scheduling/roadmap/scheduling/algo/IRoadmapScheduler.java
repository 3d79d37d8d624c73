/*
 * Single entry point that turns a roadmap problem into a schedule, and may stop early with
 * InterruptedException.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

/**
 * Computes a schedule for a roadmap problem.
 */
public interface IRoadmapScheduler
{
    IRoadmapSchedule schedule(IRoadmapProblem problem) throws InterruptedException;
}
