package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

/**
 * Figures about a roadmap problem that the scheduler weighs resources by.
 */
public interface IRoadmapProblemStatistics
{
    /**
     * Per resource type, the resources that supply it.
     */
    IResourceSupplyStatistics getResourceSupplyStatistics();
}
