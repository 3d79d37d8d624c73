package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

/**
 * A variable of the unstructured stage LP: the work a resource does for a resource type in a stage.
 */
public interface IResourceToTypeWeightVariable
{
    /**
     * Together with type and stage this forms the variable's identity in the default
     * implementation.
     */
    IMutableResource getMutableResource();

    IResourceType getResourceType();

    IProcessingStage getProcessingStage();
}
