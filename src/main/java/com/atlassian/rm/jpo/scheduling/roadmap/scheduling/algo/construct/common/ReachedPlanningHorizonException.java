/*
 * An exception naming, by id, the item that ran into the planning horizon, optionally carrying a
 * partial unstructured schedule. The message is built from the id.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.google.common.base.Optional;

import javax.annotation.Nullable;

/**
 * An item does not fit before the planning horizon; an unstructured item may carry the part that
 * was scheduled.
 */
public class ReachedPlanningHorizonException extends Exception
{
    private final String id;
    private final IUnstructuredItemSchedule schedule;

    /**
     * For items with no partial schedule: getSchedule then returns absent.
     */
    public ReachedPlanningHorizonException(final String id)
    {
        this(id, null);
    }

    public ReachedPlanningHorizonException(final String id, @Nullable final IUnstructuredItemSchedule partialSchedule)
    {
        super("planning horizon reached for item: " + id);
        this.id = id;
        this.schedule = partialSchedule;
    }

    public String getId()
    {
        return id;
    }

    public Optional<IUnstructuredItemSchedule> getSchedule()
    {
        // A null partial schedule comes back as absent.
        return Optional.fromNullable(schedule);
    }
}
