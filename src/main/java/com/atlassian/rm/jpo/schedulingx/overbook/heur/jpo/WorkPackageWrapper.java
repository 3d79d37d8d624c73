/*
 * Presents one activity of a period assignment problem as a processing-stage work package. At
 * construction it reads the activity's demand for each skill and stores it in a map keyed by the
 * shared resource types from SharedRegistry. The total amount and the resource types are then
 * answered from that stored map, and the stage comes from the same registry. Changes made to the
 * problem after construction are not reflected in the demands.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositiveTroveMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;

import java.util.List;
import java.util.Set;

/**
 * Wrapper to transform an {@link PeriodAssignmentProblem} activity with assigned work into a {@link IWorkPackage}/
 * {@link IProcessingStageWorkPackage}.
 */
public class WorkPackageWrapper implements IProcessingStageWorkPackage
{
    private final int activity;

    private final PeriodAssignmentProblem problem;

    /**
     * Built once in the constructor and returned as is by getPositiveTypeAmounts.
     */
    private final PositivePrimitivesMap<IResourceType> demands;

    public WorkPackageWrapper(int activity, PeriodAssignmentProblem problem)
    {
        this.activity = activity;
        this.problem = problem;
        demands = createDemands(activity, problem);
    }

    /**
     * Needs the registry list to hold at least problem.getSkills() entries in skill order,
     * otherwise typeList.get(s) throws IndexOutOfBoundsException. A list cached for a smaller
     * problem without calling clear breaks this.
     */
    private PositivePrimitivesMap<IResourceType> createDemands(int activity, PeriodAssignmentProblem problem)
    {
        List<IResourceType> typeList = SharedRegistry.getSkills(problem);
        MutablePositiveTroveMap map = MutablePositiveTroveMap.create();
        // Each integer-indexed demand is cast to float and stored under the resource type at the
        // same index.
        for (int s = 0; s < problem.getSkills(); s++)
        {
            ((MutablePositivePrimitivesMap) map).put(typeList.get(s), (float) problem.getDemand(activity, s));
        }
        return (PositivePrimitivesMap) map;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // Taken from the keys of the demand map, so the type set always matches what getAmount
        // sums over.
        return getPositiveTypeAmounts().keySet();
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        // Every wrapper shares this single cached stage, whichever activity it wraps.
        return SharedRegistry.getProcessingStage(problem);
    }

    @Override
    public float getAmount()
    {
        // Sums the demand over all skills. For example, demands 3 and 2 on two skills give 5.
        return demands.getValueSum();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        return demands;
    }
}
