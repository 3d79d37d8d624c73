/*
 * Gives warnings an item id, a type and value equality, in the same way as the violations.
 * Subclasses that add fields do not include them in equals or hashCode, so two warnings of one
 * class for one item count as duplicates in a set.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * Base of the warnings: an item id and a type; warnings of one class, item and type are equal.
 */
@Immutable
public abstract class ScheduleWarning implements IScheduleWarning
{
    private final String itemId;
    private final WarningType type;

    protected ScheduleWarning(final String itemId, final WarningType type)
    {
        // Rejects a null item id with NullPointerException at construction, so later methods can
        // use it freely.
        this.itemId = Preconditions.checkNotNull(itemId, "item id must not be null");
        this.type = type;
    }

    @Override
    public String getItemId()
    {
        return itemId;
    }

    @Override
    public WarningType getWarningType()
    {
        return type;
    }

    @Override
    public boolean equals(final Object obj)
    {
        return obj != null && obj.getClass().equals(getClass()) && itemId.equals(((ScheduleWarning) obj).itemId)
                && type == ((ScheduleWarning) obj).type;
    }

    @Override
    public int hashCode()
    {
        // Combines the id hash with the enum's hash; equal warnings get equal codes because equals
        // compares the same fields.
        return 31 * itemId.hashCode() + type.hashCode();
    }

    @Override
    public String toString()
    {
        return type + "[" + itemId + "]";
    }
}
