package com.atlassian.rm.jpo.scheduling.roadmap.feature;

/**
 * The switchable features the scheduler takes into account.
 */
public interface FeatureFlags
{
    /**
     * True when several teams may share one sprint.
     */
    boolean supportMultiTeamSprints();
}
