package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

import java.util.Set;

/**
 * The resources of a mutable group that an item may use; its id is the group's id.
 */
public interface IMutableResourcePool extends IIdentifiable, ISortable
{
    IMutableResourceGroup getMutableResourceGroup();

    /**
     * May be a subset of the group; work is still taken through the group, not the pool.
     */
    Set<IMutableResource> getMutableResources();
}
