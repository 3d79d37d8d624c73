/*
 * Tracks an item's remaining work per stage while scheduling consumes it. createInstance builds a
 * mutable positive map of type amounts for each stage. decrease subtracts done work and drops a
 * stage once its map is empty. toImmutable rebuilds an immutable package from what remains.
 * isEmpty is therefore true exactly when every stage has been dropped.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.AggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.ProcessingStageWorkPackage;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.atlassian.rm.jpo.scheduling.util.collection.RmCollectionUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Default {@link IMutableAggregatedWorkPackage}; the stages keep the order of the package it is
 * created from.
 */
public class MutableAggregatedWorkPackage implements IMutableAggregatedWorkPackage
{
    private final LinkedHashMap<IProcessingStage, MutableStageWorkPackage> stagePackages;

    private MutableAggregatedWorkPackage(final LinkedHashMap<IProcessingStage, MutableStageWorkPackage> stagePackages)
    {
        this.stagePackages = stagePackages;
    }

    @Override
    public Optional<MutableStageWorkPackage> getWorkPackageForStage(final IProcessingStage stage)
    {
        // A stage that was never present and a stage that was fully consumed both give absent.
        return Optional.fromNullable(stagePackages.get(stage));
    }

    @Override
    public void decrease(final IAggregatedWorkPackage done)
    {
        for (final IProcessingStage stage : done.getSpecifiedStages())
        {
            // Each specified stage of done must carry a package; get() throws otherwise.
            decrease(stage, done.getWorkPackageForStage(stage).get().getPositiveTypeAmounts());
        }
    }

    @Override
    public void decrease(final IProcessingStage stage, final PositivePrimitivesMap<IResourceType> done)
    {
        final MutableStageWorkPackage stagePackage = stagePackages.get(stage);
        // Work for a stage that is already gone is ignored, so decreasing an emptied stage again
        // has no effect.
        if (stagePackage != null)
        {
            stagePackage.subtract(done);
            if (stagePackage.isEmpty())
            {
                // Dropping the stage keeps every stored package non-empty, which isEmpty and
                // toImmutable rely on.
                stagePackages.remove(stage);
            }
        }
    }

    @Override
    public boolean isEmpty()
    {
        return stagePackages.isEmpty();
    }

    @Override
    public IAggregatedWorkPackage toImmutable()
    {
        final LinkedHashMap<IProcessingStage, IProcessingStageWorkPackage> packages = Maps.newLinkedHashMap();
        for (final Map.Entry<IProcessingStage, MutableStageWorkPackage> entry : stagePackages.entrySet())
        {
            packages.put(entry.getKey(),
                    ProcessingStageWorkPackage.tryCreateFromDemandMap(entry.getKey(), entry.getValue().getPositiveTypeAmounts()).get());
        }
        return AggregatedWorkPackage.tryCreateInstance(packages).get();
    }

    @Override
    public String toString()
    {
        return "MutableAggregatedWorkPackage " + stagePackages.values();
    }

    public static MutableAggregatedWorkPackage createInstance(final IAggregatedWorkPackage workPackage)
    {
        final LinkedHashMap<IProcessingStage, MutableStageWorkPackage> stagePackages = Maps.newLinkedHashMap();
        for (final IProcessingStage stage : workPackage.getSpecifiedStages())
        {
            // Stages are inserted in getSpecifiedStages order, and the LinkedHashMap keeps that
            // order for toImmutable and toString.
            stagePackages.put(stage, new MutableStageWorkPackage(stage,
                    RmCollectionUtils.newMutablePositiveMap(workPackage.getWorkPackageForStage(stage).get().getPositiveTypeAmounts())));
        }
        return new MutableAggregatedWorkPackage(stagePackages);
    }
}
