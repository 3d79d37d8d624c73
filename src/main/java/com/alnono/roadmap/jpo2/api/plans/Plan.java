package com.alnono.roadmap.jpo2.api.plans;

import com.google.common.base.Optional;

/**
 * A plan of the newer generation, as the older generation lists it.
 */
public class Plan
{
    private final Long id;
    private final Optional<String> title;

    /**
     * Neither value is checked here. The listing bridge passes an absent Optional, never null,
     * when a plan has no title.
     */
    public Plan(final Long id, final Optional<String> title)
    {
        this.id = id;
        this.title = title;
    }

    public Long getId()
    {
        return id;
    }

    public Optional<String> getTitle()
    {
        return title;
    }
}
