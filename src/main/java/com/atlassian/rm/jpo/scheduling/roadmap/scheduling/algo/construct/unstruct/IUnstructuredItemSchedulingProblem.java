package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IUnstructuredItem;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;

import java.util.Set;

/**
 * The task to schedule (the open work of) one unstructured item; the id is the item's id.
 */
public interface IUnstructuredItemSchedulingProblem extends IIdentifiable
{
    IUnstructuredItem getItem();

    IEpisode getProjectEpisode();

    Set<IMutableResourcePool> getMutableResourcePools();

    /**
     * Resources with scarce resource types cost more, so work goes to the others first.
     */
    PrimitivesMap<IMutableResource> getResourceCosts();

    int getReleaseTime();

    int getUpperTimeBound();

    /**
     * When true, the enforced scheduler may report hitting the upper bound as reaching the
     * planning horizon instead of as not schedulable.
     */
    boolean isUpperTimeBoundPlanningHorizon();

    boolean isSchedulingEnforced();

    /**
     * The default problem fills this from the processing definition's minimum load per sprint.
     */
    float getMinLoadPerSlot();

    boolean isStageTransitionEnforced();
}
