/*
 * Defines the plain backlog item whose work demand is given directly instead of being derived from
 * stage activities. Everything but the item type and the text form comes from
 * AbstractProcessingItem.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment.AssignmentRestriction;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IUnstructuredItem}.
 */
@Immutable
public class UnstructuredItem extends AbstractProcessingItem implements IUnstructuredItem
{
    public UnstructuredItem(final String id, @Nullable final String title, final int priority, final int releaseTime,
            final IAggregatedWorkPackage workDemand, final AssignmentRestriction assignmentRestriction,
            final TimePlanRestriction temporalRestriction, final String sortKey)
    {
        // The aggregated work package is stored as given, unlike ActivitySet, which builds its
        // demand from its activities.
        super(id, title, priority, releaseTime, workDemand, assignmentRestriction, temporalRestriction, sortKey);
    }

    @Override
    public ProcessingItemType getProcessingItemType()
    {
        return ProcessingItemType.Unstructured;
    }

    @Override
    public String toString()
    {
        // Reads the id and the work package from the fields the superclass keeps.
        return "UnstructuredItem [id=" + id + ", workDemand=" + aggregatedWorkPackage + "]";
    }
}
