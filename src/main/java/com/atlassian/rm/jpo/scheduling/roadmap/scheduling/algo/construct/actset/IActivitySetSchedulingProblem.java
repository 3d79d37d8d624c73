package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

/**
 * The task to schedule one structured item on one of its pools; the id is the item's id.
 */
public interface IActivitySetSchedulingProblem extends IIdentifiable
{
    IActivitySet getActivitySet();

    Set<IMutableResourcePool> getMutableResourcePools();

    int getReleaseTime();

    /**
     * The last time step the set's work may use; the optional scheduler stops its search here.
     */
    int getUpperTimeBound();

    /**
     * True when the upper time bound is the planning horizon rather than a limit set for this
     * problem.
     */
    boolean isUpperTimeBoundPlanningHorizon();

    boolean isSchedulingEnforced();

    int getMaxResourcesPerStage();

    boolean isStageTransitionEnforced();
}
