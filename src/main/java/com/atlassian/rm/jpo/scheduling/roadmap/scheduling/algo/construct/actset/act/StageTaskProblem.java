package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.act;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.AssignmentResource;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * One part of an activity's work to assign: the activity's own work (id of the item) or a
 * sub-task (id of the sub-task), with the resources that may do it.
 */
@Immutable
public class StageTaskProblem implements IIdentifiable
{
    private final String id;
    private final List<AssignmentResource> skilledResources;
    /**
     * Stored as given; no range check is made here.
     */
    private final int maxResources;
    private final PositivePrimitivesMap<IResourceType> demand;

    public StageTaskProblem(final String id, final List<AssignmentResource> skilledResources, final int maxResources,
            final PositivePrimitivesMap<IResourceType> demand)
    {
        this.id = id;
        // Copied so the list and its order stay fixed after construction; a null list or null
        // element fails here.
        this.skilledResources = ImmutableList.copyOf(skilledResources);
        this.maxResources = maxResources;
        // The demand map is stored without a copy.
        this.demand = demand;
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * The resources that have a needed resource type, in sort order.
     */
    public List<AssignmentResource> getSkilledResourceSelection()
    {
        return skilledResources;
    }

    public int getMaxResources()
    {
        return maxResources;
    }

    public PositivePrimitivesMap<IResourceType> getDemand()
    {
        return demand;
    }

    @Override
    public String toString()
    {
        return "StageTaskProblem [id=" + id + ", demand=" + demand + ", resources=" + skilledResources + "]";
    }
}
