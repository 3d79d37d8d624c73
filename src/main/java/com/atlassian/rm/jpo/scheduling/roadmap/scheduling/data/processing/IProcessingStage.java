package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.IHasResourceTypes;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

/**
 * A step of the processing of items (for example design, build, test); the stages are worked in the
 * order of their index.
 */
public interface IProcessingStage extends IIdentifiable, ISortable, IHasResourceTypes
{
    /**
     * Stages of equal index are ordered by sort key; see ProcessingStageComparator.
     */
    int getIndex();
}
