package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.assignment;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourceGroup;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common.IMutableResourcePool;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkResource;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * The teams and resources an item may be assigned to, and possibly the work slot it is committed
 * to.
 */
public interface AssignmentRestriction
{
    /**
     * The pools of the given mutable groups that the item may use.
     */
    Set<IMutableResourcePool> filterMutableResourcePools(Set<IMutableResourceGroup> mutableResourceGroups);

    /**
     * The teams the item may use, each holding only the resources of that team it may use.
     */
    Set<IResourcePool> getResourcePools();

    /**
     * The index of the work slot (sprint) the item is committed to, if any.
     */
    Optional<Integer> getWorkSlotIndex();

    Set<String> getResourceGroupIds();

    /**
     * The restriction of a sub-task, if one is known for its id.
     */
    Optional<AssignmentRestriction> getStageTaskResourceRestriction(String stageTaskId);

    /**
     * The given resources that the item may use.
     */
    Set<AssignmentResource> filterResources(Set<AssignmentResource> skillRelevantResources);

    /**
     * The resources the item may use across its allowed teams.
     */
    Set<IWorkResource> getResources();
}
