/*
 * Supplies a fixed processing definition with the single stage DUMMY_STAGE, the same stage
 * BacklogGenerator puts every work demand in. Every other setting is a constant, and no state is
 * kept.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.ProcessingStage;
import com.google.common.collect.Lists;

import java.util.List;

public class DummyProcessingDefinition implements IProcessingDefinition
{
    @Override
    public List<IProcessingStage> getProcessingStages()
    {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        return Lists.newArrayList((IProcessingStage) ProcessingStage.DUMMY_STAGE);
    }

    @Override
    public int getMaxResourcesPerStage()
    {
        return 5;
    }

    @Override
    public float getMinLoadPerSprint()
    {
        return 5.0f;
    }

    @Override
    public boolean isStageTransitionEnforced()
    {
        return true;
    }

    @Override
    public boolean isSyncDependeeStartEnabled()
    {
        return false;
    }

    @Override
    public boolean isPullRequirementsUp()
    {
        return false;
    }

    @Override
    public int getPlanningHorizon()
    {
        // Evaluates to 10950.
        return 30 * 365;
    }
}
