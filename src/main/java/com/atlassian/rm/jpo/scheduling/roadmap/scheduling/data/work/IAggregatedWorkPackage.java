package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.collection.ImmutableNonEmptyPositivePrimitivesMap;
import com.google.common.base.Optional;

import java.util.List;

/**
 * The work of an item over its processing stages, in stage order.
 */
public interface IAggregatedWorkPackage extends IHasResourceTypes
{
    /**
     * Absent for a stage with no work in this package.
     */
    Optional<IProcessingStageWorkPackage> getWorkPackageForStage(IProcessingStage stage);

    List<IProcessingStage> getSpecifiedStages();

    /**
     * The amounts per resource type summed over all stages.
     */
    ImmutableNonEmptyPositivePrimitivesMap<IResourceType> getPositiveTypeAmounts();

    /**
     * Neighbours within getSpecifiedStages; absent at the first or last stage.
     */
    Optional<IProcessingStage> getPreviousStage(IProcessingStage stage);

    Optional<IProcessingStage> getNextStage(IProcessingStage stage);

    /**
     * The total amount over all stages and types.
     */
    float getDemand();
}
