/*
 * Holds the work of one processing stage as a non-empty map of positive amounts per resource type.
 * Instances are only made through tryCreateFromDemandMap, which turns a raw demand map into an
 * immutable one and yields absent when nothing would remain. The total amount and the resource
 * types are read from that map, and equality covers both the stage and the amounts.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositiveTroveMap;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.base.Optional;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * Default {@link IProcessingStageWorkPackage}, never empty.
 */
@Immutable
public class ProcessingStageWorkPackage implements IProcessingStageWorkPackage
{
    private final IProcessingStage stage;
    /**
     * Never empty: tryCreateFromDemandMap refuses to build a package without it.
     */
    private final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> amounts;

    private ProcessingStageWorkPackage(final IProcessingStage stage, final ImmutableNonEmptyPositivePrimitivesMap<IResourceType> amounts)
    {
        this.stage = stage;
        this.amounts = amounts;
    }

    @Override
    public IProcessingStage getProcessingStage()
    {
        return stage;
    }

    @Override
    public float getAmount()
    {
        // The total over all types; for example amounts {dev: 3, qa: 2} give 5.
        return amounts.getValueSum();
    }

    @Override
    public PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts()
    {
        return amounts;
    }

    @Override
    public Set<IResourceType> getResourceTypes()
    {
        // Only types with a positive amount appear, because the map holds positive values only.
        return amounts.keySet();
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Two packages are equal only when the stage and every type amount match; hashCode below
        // combines the same two parts to stay consistent.
        return obj instanceof ProcessingStageWorkPackage && stage.equals(((ProcessingStageWorkPackage) obj).stage)
                && amounts.equals(((ProcessingStageWorkPackage) obj).amounts);
    }

    @Override
    public int hashCode()
    {
        return 31 * stage.hashCode() + amounts.hashCode();
    }

    @Override
    public String toString()
    {
        return "ProcessingStageWorkPackage [stage=" + stage.getId() + ", amounts=" + amounts + "]";
    }

    /**
     * Absent when the demand holds no amount of at least 0.01.
     */
    public static Optional<IProcessingStageWorkPackage> tryCreateFromDemandMap(final IProcessingStage stage,
            final PositivePrimitivesMap<IResourceType> demand)
    {
        // The immutable copy decouples the package from later changes to the caller's demand map,
        // which ActivitySet may pass in as a mutable map.
        final Optional<ImmutableNonEmptyPositivePrimitivesMap<IResourceType>> amounts = ImmutableNonEmptyPositiveTroveMap.tryCreate(demand);
        if (!amounts.isPresent())
        {
            return Optional.absent();
        }
        return Optional.<IProcessingStageWorkPackage>of(new ProcessingStageWorkPackage(stage, amounts.get()));
    }
}
