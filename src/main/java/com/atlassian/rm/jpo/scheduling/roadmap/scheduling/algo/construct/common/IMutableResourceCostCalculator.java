/*
 * Declares two ways to price mutable resources against project statistics: a weight for a single
 * resource, and a cost map over a given set of resources.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IRoadmapProblemStatistics;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;

import java.util.Set;

/**
 * Weighs resources by how scarce their resource types are.
 */
public interface IMutableResourceCostCalculator
{
    float calculateWeight(IMutableResource resource, IRoadmapProblemStatistics projectStatistics);

    PrimitivesMap<IMutableResource> getResourceCosts(IRoadmapProblemStatistics projectStatistics, Set<IMutableResource> resources);
}
