/*
 * Packages a single activity of a PeriodAssignmentProblem as an IActivitySet for the fixed-slot
 * assignment code. The constructor builds a WorkPackageWrapper, wraps it in an ActivityWrapper and
 * aggregates that one activity, so the set holds exactly one activity and one work package. Every
 * stage lookup returns that same work package. The scheduling metadata is fixed: strictly
 * assigned, no fixed or possible episodes, release time 0, one constant stream id, and a priority
 * and sort key taken from the activity index. The assignment restriction is passed in and handed
 * back unchanged.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivity;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IActivitySet;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingItemType;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Aggregates the data of an activity and its workpackage to an IActivitySet.
 *
 */
public class JpoActivitySetWrapper implements IActivitySet
{
    private final int activity;
    private final PeriodAssignmentProblem problem;
    private final IProcessingStageWorkPackage workPackage;
    private final IActivity jpoActivity;
    private final IAggregatedWorkPackage aggregateWorkPackage;
    private final AssignmentRestriction assignmentRestriction;

    public JpoActivitySetWrapper(int activity, PeriodAssignmentProblem problem, AssignmentRestriction assignmentRestriction)
    {
        this.activity = activity;
        this.problem = problem;
        this.assignmentRestriction = assignmentRestriction;
        // The work package must exist first, because the activity wraps it and the aggregate is
        // computed from the activity.
        this.workPackage = createWorkPackage(activity, problem);
        this.jpoActivity = createActivity(workPackage, activity, problem);

        // get() assumes that aggregating the single activity succeeds; an absent result makes
        // Guava's Optional throw IllegalStateException while the set is being constructed.
        this.aggregateWorkPackage =
                AggregatedWorkPackage.tryCreateInstanceFromActivities(Lists.newArrayList(jpoActivity)).get();

    }

    private IActivity createActivity(IProcessingStageWorkPackage workPackage, int activity, PeriodAssignmentProblem problem)
    {
        return new ActivityWrapper(activity, workPackage, problem);
    }

    private static IProcessingStageWorkPackage createWorkPackage(int activity, PeriodAssignmentProblem problem)
    {
        return new WorkPackageWrapper(activity, problem);
    }

    @Override
    public IAggregatedWorkPackage getWorkDemand()
    {
        return aggregateWorkPackage;
    }

    @Override
    public AssignmentRestriction getAssignmentRestriction()
    {
        return assignmentRestriction;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        return workPackage.getResourceTypes();
    }

    @Override
    public List<IActivity> getActivities()
    {
        // Returns a fresh one-element list on each call, holding the activity built in the
        // constructor.
        return Lists.newArrayList(jpoActivity);
    }

    @Override
    public List<IProcessingStage> getSpecifiedStages()
    {
        // Passing null is fine because getWorkPackageForStage ignores its argument; the list holds
        // the single work package's stage.
        return Lists.newArrayList(getWorkPackageForStage(null).get().getProcessingStage());
    }

    @Override
    public Optional<IProcessingStageWorkPackage> getWorkPackageForStage(IProcessingStage stage)
    {
        // Any stage, null included, maps to the one work package.
        return Optional.of(workPackage);
    }

    @Override
    public String getId()
    {
        return String.valueOf(activity);
    }

    @Override
    public String getSortKey()
    {
        // Zero-pads the index to at least three digits, so string order follows numeric order up
        // to 999. Example: activity 7 gives "007" and 42 gives "042", while 1234 stays "1234".
        return Strings.padStart(String.valueOf(activity), 3, '0');
    }

    @Override
    public String getStreamId()
    {
        // Has the same value as JpoFixedSlotProblemWrapper.STREAM, so every activity set falls
        // into one stream.
        return "stream";
    }

    @Override
    public Optional<String> getFixedEpisodeId()
    {
        return Optional.absent();
    }

    @Override
    public Optional<IEpisode> getFixedEpisode()
    {
        return Optional.absent();
    }

    @Override
    public boolean isStrictlyAssigned()
    {
        return true;
    }

    @Override
    public List<IEpisode> getPossibleEpisodes()
    {
        return Collections.emptyList();
    }

    @Override
    public ProcessingItemType getProcessingItemType()
    {
        return ProcessingItemType.ActivitySet;
    }

    @Override
    public int getPriority()
    {
        // The priority equals the activity index, so activities with lower indices get lower
        // priority numbers.
        return activity;
    }

    @Override
    public int getReleaseTime()
    {
        return 0;
    }

    @Override
    public Optional<String> getTitle()
    {
        return Optional.absent();
    }
}
