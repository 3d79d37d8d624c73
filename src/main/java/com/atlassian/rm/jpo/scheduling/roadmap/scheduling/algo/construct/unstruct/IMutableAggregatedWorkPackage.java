package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;
import com.google.common.base.Optional;

/**
 * The open work of an item over its stages; stages without open work have no package.
 */
public interface IMutableAggregatedWorkPackage
{
    Optional<MutableStageWorkPackage> getWorkPackageForStage(IProcessingStage stage);

    /**
     * Subtracts every stage of done; stages that become empty lose their package.
     */
    void decrease(IAggregatedWorkPackage done);

    /**
     * A stage without a package is ignored, so decreasing finished work again has no effect.
     */
    void decrease(IProcessingStage stage, PositivePrimitivesMap<IResourceType> done);

    boolean isEmpty();

    /**
     * The open work as an immutable package; fails when nothing is open.
     */
    IAggregatedWorkPackage toImmutable();
}
