package com.atlassian.rm.jpo.core.plan.data;

/**
 * A plan, known by its id.
 */
public final class Plan
{
    private final long id;

    /**
     * Only the id is held; nothing else of the plan is loaded here.
     */
    public Plan(final long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }
}
