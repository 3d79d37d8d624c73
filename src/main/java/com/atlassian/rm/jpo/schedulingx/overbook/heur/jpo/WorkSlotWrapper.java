/*
 * Implements the work slot interface with constant answers that ignore the stored problem. Start,
 * end, length and index are zero, contains and isRestricted are false, and there is no id.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.heur.jpo;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.IWorkSlot;
import com.atlassian.rm.jpo.scheduling.util.function.IIntegerInterval;
import com.atlassian.rm.jpo.schedulingx.overbook.common.PeriodAssignmentProblem;
import com.google.common.base.Optional;

public class WorkSlotWrapper implements IWorkSlot
{
    private final PeriodAssignmentProblem problem;

    public WorkSlotWrapper(PeriodAssignmentProblem problem)
    {
        this.problem = problem;
    }

    @Override
    public int getStart()
    {
        return 0;
    }

    @Override
    public int getEnd()
    {
        return 0;
    }

    @Override
    public int getLength()
    {
        return 0;
    }

    @Override
    public boolean contains(int value)
    {
        return false;
    }

    @Override
    public Optional<IIntegerInterval> getOverlappingInterval(IIntegerInterval interval)
    {
        return null;
    }

    @Override
    public String getGroupId()
    {
        // Every instance reports the same group id, independent of the problem.
        return "group";
    }

    @Override
    public Optional<String> tryGetId()
    {
        return Optional.absent();
    }

    @Override
    public int getIndex()
    {
        return 0;
    }

    @Override
    public boolean isRestricted()
    {
        return false;
    }
}
