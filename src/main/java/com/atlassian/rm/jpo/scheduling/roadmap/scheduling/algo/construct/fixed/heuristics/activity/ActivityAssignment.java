package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

/**
 * The work each resource gives to each skill of one activity.
 */
public interface ActivityAssignment
{
    /**
     * Bounds the resource index accepted by getLoad. getSkills bounds its skill index.
     */
    int getResources();

    int getSkills();

    float getLoad(int resource, int skill);
}
