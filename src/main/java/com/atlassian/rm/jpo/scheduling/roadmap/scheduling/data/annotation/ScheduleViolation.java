/*
 * Holds the item id and violation type shared by the violation classes and gives them value
 * equality. Equality requires the exact same runtime class, so two different subclasses with the
 * same item and type are not equal.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

/**
 * Base of the violations: an item id and a type; violations of one class, item and type are
 * equal.
 */
@Immutable
public abstract class ScheduleViolation implements IScheduleViolation
{
    private final String itemId;
    private final ViolationType type;

    protected ScheduleViolation(final String itemId, final ViolationType type)
    {
        // A null id fails at once with NullPointerException, so equals, hashCode and toString can
        // use the id without checks.
        this.itemId = Preconditions.checkNotNull(itemId, "item id must not be null");
        this.type = type;
    }

    @Override
    public String getItemId()
    {
        return itemId;
    }

    @Override
    public ViolationType getViolationType()
    {
        return type;
    }

    @Override
    public boolean equals(final Object obj)
    {
        return obj != null && obj.getClass().equals(getClass()) && itemId.equals(((ScheduleViolation) obj).itemId)
                && type == ((ScheduleViolation) obj).type;
    }

    @Override
    public int hashCode()
    {
        return 31 * itemId.hashCode() + type.hashCode();
    }

    @Override
    public String toString()
    {
        // Example: a ComplexityViolation for item A prints ComplexityViolation[A].
        return type + "[" + itemId + "]";
    }
}
