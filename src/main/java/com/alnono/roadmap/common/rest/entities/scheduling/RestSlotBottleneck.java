package com.alnono.roadmap.common.rest.entities.scheduling;

import java.util.Map;

/**
 * The work by skill a team has waiting for it at the start of one of its slots (from start to end, epoch
 * milliseconds, the end exclusive): released, but not yet done.
 */
public class RestSlotBottleneck
{
    private final String teamId;
    private final long start;
    /**
     * Exclusive end, so a slot ending at T and the next one starting at T do not overlap.
     */
    private final long end;
    /**
     * Skill id mapped to the work waiting for that skill; the map is kept as given.
     */
    private final Map<String, Float> eligibleWork;

    public RestSlotBottleneck(final String teamId, final long start, final long end, final Map<String, Float> eligibleWork)
    {
        this.teamId = teamId;
        this.start = start;
        this.end = end;
        this.eligibleWork = eligibleWork;
    }

    public String getTeamId()
    {
        return teamId;
    }

    public long getStart()
    {
        return start;
    }

    public Map<String, Float> getEligibleWork()
    {
        return eligibleWork;
    }
}
