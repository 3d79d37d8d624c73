package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group;

import com.atlassian.rm.jpo.scheduling.util.function.IntegerInterval;

import javax.annotation.concurrent.Immutable;

/**
 * An interval of time steps that stands for something with an id, such as a sprint.
 */
@Immutable
public class IdentifiableInterval extends IntegerInterval
{
    private final String id;

    public IdentifiableInterval(final String id, final int start, final int end)
    {
        super(start, end);
        // The id is not checked for null. Equality is left to IntegerInterval, because this class
        // does not override equals.
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
