/*
 * Holds the remaining work of one stage as a positive map from resource type to amount. subtract
 * and isEmpty are package-private, so only classes in this package change the amounts.
 * MutableAggregatedWorkPackage drops the stage once isEmpty turns true.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.MutablePositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;

/**
 * The open work of one stage, per resource type.
 */
public class MutableStageWorkPackage
{
    private final IProcessingStage stage;
    private final MutablePositivePrimitivesMap<IResourceType> amounts;

    MutableStageWorkPackage(final IProcessingStage stage, final MutablePositivePrimitivesMap<IResourceType> amounts)
    {
        this.stage = stage;
        this.amounts = amounts;
    }

    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    public float getAmount()
    {
        // Sum over all types; for example, 3 for one type and 2 for another gives 5.
        return amounts.getValueSum();
    }

    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        // Returns the live map itself, so readers see every later subtraction.
        return amounts;
    }

    void subtract(final PositivePrimitivesMap<IResourceType> done)
    {
        amounts.subtract(done);
    }

    boolean isEmpty()
    {
        return amounts.isEmpty();
    }

    @Override
    public String toString()
    {
        return "MutableStageWorkPackage [stage=" + stage.getId() + ", amounts=" + amounts + "]";
    }
}
