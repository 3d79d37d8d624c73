package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.util.collection.PositivePrimitivesMap;

/**
 * The work of one processing stage, per resource type.
 */
public interface IProcessingStageWorkPackage extends IHasResourceTypes
{
    IProcessingStage getProcessingStage();

    /**
     * The sum of the amounts of all resource types.
     */
    float getAmount();

    /**
     * Positive amounts per type. Example: {dev: 2, qa: 1.5} makes getAmount 3.5.
     */
    PositivePrimitivesMap<IResourceType> getPositiveTypeAmounts();
}
