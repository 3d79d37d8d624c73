/*
 * Adapts one activity index of a PeriodAssignmentProblem, together with its work package, to the
 * IActivity interface. Resource types, processing stage, amount and per-type amounts all delegate
 * to the work package, while the id is the activity index as text and the list of stage tasks is
 * empty.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IStageTask;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ActivityWrapper implements IActivity
{
    private final int activity;
    private final IProcessingStageWorkPackage workPackage;
    private final PeriodAssignmentProblem problem;

    public ActivityWrapper(int activity, IProcessingStageWorkPackage workPackage, PeriodAssignmentProblem problem)
    {
        this.activity = activity;
        this.workPackage = workPackage;
        this.problem = problem;
    }

    @Override
    public String getId()
    {
        // The decimal index, the same form JpoFixedSlotProblemWrapper.getIndexOfItem parses back
        // with Integer.parseInt.
        return String.valueOf(activity);
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return workPackage.getResourceTypes();
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        return workPackage.getProcessingStage();
    }

    @Override
    public float getAmount()
    {
        return workPackage.getAmount();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        return workPackage.getPositiveTypeAmounts();
    }

    @Override
    public List<IStageTask> getStageTasks()
    {
        // Always empty, so the activity carries no per-task breakdown of its demand.
        return Collections.emptyList();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getOverallDemand()
    {
        // The overall demand is the work package's positive type amounts, the same map that
        // getPositiveTypeAmounts returns.
        return workPackage.getPositiveTypeAmounts();
    }
}
