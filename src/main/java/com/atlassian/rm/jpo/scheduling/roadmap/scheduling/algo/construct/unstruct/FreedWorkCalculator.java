/*
 * Works out how much work of the next processing stage becomes available when some amount of a
 * stage is finished. createInstance reads one aggregated package and fixes, for each pair of
 * neighbouring specified stages, the ratio of the successor's demand to the earlier stage's
 * demand. calculateFreedForStage then looks up the finished stage's successor and checks the
 * amounts still open in the mutable package it is given. It releases either that factor times the
 * finished amount or, once the finished stage has nothing left, all open successor work. A
 * finished last stage, or a successor already worked off, releases nothing.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.atlassian.rm.jpo.scheduling.util.LogUtil;
import com.atlassian.rm.jpo.scheduling.util.RmUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FreedWorkCalculator
{
    private static final Log LOGGER = Log.with(FreedWorkCalculator.class);

    /**
     * Keyed by a stage, holds its immediate successor and the successor-to-stage demand ratio, in
     * specified stage order; the last specified stage has no key.
     */
    private final LinkedHashMap<IProcessingStage, Map.Entry<IProcessingStage, Float>> stageToNextStageFactors;

    public FreedWorkCalculator(LinkedHashMap<IProcessingStage, Map.Entry<IProcessingStage, Float>> stageToNextStageFactors)
    {
        this.stageToNextStageFactors = stageToNextStageFactors;
    }

    public Optional<Map.Entry<IProcessingStage, Float>> calculateFreedForStage(IProcessingStage doneStage, float doneAmount, IMutableAggregatedWorkPackage workTodo)
    {
        Map.Entry<IProcessingStage, Float> nextStageEntry = stageToNextStageFactors.get(doneStage);
        // A missing key means doneStage is the last specified stage or is not a specified stage at
        // all.
        if (nextStageEntry == null)
        {
            // no succeeding stage exists
            LogUtil.debug(LOGGER, "no succeeding stage");
            return Optional.absent();
        }

        IProcessingStage freedStage = nextStageEntry.getKey();
        Optional<MutableStageWorkPackage> todoForFreedStage = workTodo.getWorkPackageForStage(freedStage);
        if (!todoForFreedStage.isPresent())
        {
            LOGGER.warn("freed stage %s is already worked off", freedStage);
            return Optional.absent();
        }

        float openAmountFreedStage = todoForFreedStage.get().getAmount();
        Optional<MutableStageWorkPackage> todoForDoneStage = workTodo.getWorkPackageForStage(doneStage);
        if (!todoForDoneStage.isPresent())
        {
            // work for the previous stage is already propagated
            LogUtil.debug(LOGGER, "previous stage worked off - free all");
            Map.Entry<IProcessingStage, Float> entry = new AbstractMap.SimpleEntry<IProcessingStage, Float>(
                    freedStage, openAmountFreedStage);
            return Optional.of(entry);
        }

        float openAmountDoneStage = todoForDoneStage.get().getAmount();
        // Open amounts below 0.01 count as finished, so the full open successor amount is returned
        // instead of factor times doneAmount.
        if (openAmountDoneStage < 0.01F)
        {
            // work for the previous stage is already propagated in validity of calculation slack
            LogUtil.debug(LOGGER, "previous stage worked off by slack value - free all");
            Map.Entry<IProcessingStage, Float> entry = new AbstractMap.SimpleEntry<IProcessingStage, Float>(
                    freedStage, openAmountFreedStage);
            return Optional.of(entry);
        }

        float factor = nextStageEntry.getValue();
        // With demands 10 for the done stage and 5 for its successor, the factor is 0.5, so
        // finishing 4 units frees 2; the result is not limited to openAmountFreedStage.
        float freed = factor * doneAmount;
        LogUtil.debug(LOGGER, "calcluated freed amount: %s", freed);
        Map.Entry<IProcessingStage, Float> entry = new AbstractMap.SimpleEntry<IProcessingStage, Float>(
                freedStage, freed);
        return Optional.of(entry);
    }

    /**
     * Factors are fixed from this package's amounts at creation; calculateFreedForStage later
     * reads current amounts only from the mutable package passed to it.
     */
    public static FreedWorkCalculator createInstance(IAggregatedWorkPackage workPackage)
    {
        LinkedHashMap<IProcessingStage, Map.Entry<IProcessingStage, Float>> factors = calculatetTransitionFactors(
                workPackage);
        return new FreedWorkCalculator(factors);
    }

    private static LinkedHashMap<IProcessingStage, Map.Entry<IProcessingStage, Float>> calculatetTransitionFactors(
            IAggregatedWorkPackage workPackage)
    {
        LinkedHashMap<IProcessingStage, Map.Entry<IProcessingStage, Float>> empty =
                Maps.newLinkedHashMap();
        List<IProcessingStage> stages = workPackage.getSpecifiedStages();
        int stageCount = stages.size();
        // Stopping at stageCount - 1 pairs each stage with the next one, so zero or one stage
        // gives an empty map. Every specified stage needs a package here, since get() on an absent
        // Optional throws IllegalStateException.
        for (int i = 0; i < stageCount - 1; i++)
        {
            IProcessingStage stage = stages.get(i);
            IProcessingStage succStage = stages.get(i + 1);
            float stageDemand = workPackage.getWorkPackageForStage(stage).get().getAmount();
            float succStageDemand = workPackage.getWorkPackageForStage(succStage).get().getAmount();
            float factor = succStageDemand / stageDemand;
            Map.Entry<IProcessingStage, Float> entry = RmUtils.createEntry(succStage, factor);
            empty.put(stage, entry);
        }
        return empty;
    }
}
