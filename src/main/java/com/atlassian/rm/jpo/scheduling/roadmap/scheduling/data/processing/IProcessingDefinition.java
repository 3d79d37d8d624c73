package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing;

import java.util.List;

/**
 * The settings of a plan that govern how items are worked.
 */
public interface IProcessingDefinition
{
    /**
     * The list order is the stage order that "previous stage" below refers to.
     */
    List<IProcessingStage> getProcessingStages();

    /**
     * At most this many resources work on one stage of a structured item.
     */
    int getMaxResourcesPerStage();

    /**
     * The least work an unstructured item gets in a work slot where it is worked at all.
     */
    float getMinLoadPerSprint();

    /**
     * True when a stage of a structured item starts only after the previous stage is done, and
     * unstructured work of a stage is freed only as the previous stage progresses.
     */
    boolean isStageTransitionEnforced();

    /**
     * True when an item may start as soon as its prerequisites start, rather than after they end.
     */
    boolean isSyncDependeeStartEnabled();

    boolean isPullRequirementsUp();

    /**
     * The last time step that may be planned.
     */
    int getPlanningHorizon();
}
