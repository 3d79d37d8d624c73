/*
 * Computes a cost for each mutable resource from how scarce its supplied resource types are.
 * calculateWeight adds, for every supplied type, the resource's efficiency for that type divided
 * by the number of resources supplying that type, taken from the problem's supply statistics.
 * getResourceCosts applies calculateWeight to each resource in a set.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceSupplyStatistics;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IRoadmapProblemStatistics;
import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;

import java.util.Map;
import java.util.Set;

public class MutableResourceCostCalculator implements IMutableResourceCostCalculator {

	private static final Log LOGGER = Log.with(MutableResourceCostCalculator.class);

	/**
	 * Returns 1/n for a type supplied by n resources, so rarer types weigh more; e.g. 4 suppliers
	 * give 0.25. A type missing from the statistics, or one with no suppliers, is logged and
	 * weighs 0.
	 */
	private static float calculateTypeWeights(IResourceType type, IResourceSupplyStatistics supplyStatistics) {
		final Map<IResourceType, Set<IWorkResource>> resourceTypeToResourcesMap = supplyStatistics.getResourceTypeToResourcesMap();
		final Set<IWorkResource> resources = resourceTypeToResourcesMap.get(type);
		if (((resources != null) && !resources.isEmpty())) {
			return 1f / (float) resources.size();
		}
		LOGGER.warn("found data inconsistency in cost calculation for type: {}", type.getId());
		return 0f;
	}

	@Override
	public float calculateWeight(IMutableResource resource, IRoadmapProblemStatistics projectStatistics) {
		IResourceSupplyStatistics supplyStatistics = projectStatistics.getResourceSupplyStatistics();
		float coefficient = 0f;
		// Sorting fixes the order of the float additions, so equal inputs produce the same sum.
		for (IResourceType type : RmSortableUtils.sort(resource.getTypeSupplies().keySet())) {
			final float typeWeight = calculateTypeWeights(type, supplyStatistics);
			final float resourceEfficiency = resource.getTypeSupplies().get(type);
			// Example: efficiency 1.0 on a type with 4 suppliers plus 0.5 on a type with 2
			// suppliers gives 0.25 + 0.25 = 0.5; a resource with no supplies costs 0.
			coefficient += (resourceEfficiency * typeWeight);
		}
		return coefficient;
	}

	@Override
	public PrimitivesMap<IMutableResource> getResourceCosts(IRoadmapProblemStatistics projectStatistics, Set<IMutableResource> resources) {
		// Each resource in the input gets one entry, computed independently of the others.
		MutablePrimitivesMap<IMutableResource> costs = RmCollectionUtils.newMutableMap(resources.size());
		for (IMutableResource resource : resources) {
			costs.put(resource, calculateWeight(resource, projectStatistics));
		}
		return costs;
	}

}
