/*
 * An exception naming, by id, the item that could not be scheduled, optionally carrying a partial
 * unstructured schedule. The message is built from the id.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IUnstructuredItemSchedule;
import com.google.common.base.Optional;

import javax.annotation.Nullable;

/**
 * An item cannot be (fully) scheduled; an unstructured item may carry the part that was
 * scheduled.
 */
public class ItemNotSchedulableException extends Exception
{
    private final String id;
    private final IUnstructuredItemSchedule schedule;

    public ItemNotSchedulableException(final String id, @Nullable final IUnstructuredItemSchedule partialSchedule)
    {
        super("item not schedulable: " + id);
        this.id = id;
        this.schedule = partialSchedule;
    }

    public String getId()
    {
        return id;
    }

    public Optional<IUnstructuredItemSchedule> getSchedule()
    {
        // A null partial schedule given to the constructor comes back as absent.
        return Optional.fromNullable(schedule);
    }
}
