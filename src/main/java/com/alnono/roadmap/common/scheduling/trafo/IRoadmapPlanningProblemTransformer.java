/*
 * Declares one conversion from a scheduling plan into an engine problem source, which fails when
 * no work item is estimated or when dependencies form a cycle.
 */
package com.alnono.roadmap.common.scheduling.trafo;

import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblemDataSource;
import com.atlassian.rm.jpo.scheduling.util.graph.CyclesDetectedException;

/**
 * Turns a plan into the scheduling engine's problem.
 */
public interface IRoadmapPlanningProblemTransformer
{
    IRoadmapProblemDataSource createProblemDataSource(SchedulingPlan plan) throws NoEstimatedWorkItemsDefinedException, CyclesDetectedException;
}
