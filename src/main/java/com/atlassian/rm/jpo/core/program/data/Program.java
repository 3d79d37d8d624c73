package com.atlassian.rm.jpo.core.program.data;

/**
 * A program: a group of plans, known by its id.
 */
public final class Program
{
    /**
     * Immutable. equals is not overridden, so two Programs with one id are not equal.
     */
    private final long id;

    public Program(final long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }
}
