package com.alnono.roadmap.scheduling.algo.construct.unstruct;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.alnono.roadmap.scheduling.data.processing.IProcessingStage;
import com.alnono.roadmap.scheduling.data.work.IAggregatedWorkPackage;
import com.alnono.roadmap.scheduling.data.work.IProcessingStageWorkPackage;
import com.alnono.util.LogUtil;
import com.alnono.util.RmUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Turns work done in one stage into work freed for the next specified stage, using per-stage
 * ratios fixed once from the original demands. The last stage has no entry, so it never frees
 * work.
 */
public class FreedWorkCalculator
{
    private final static Log LOGGER = Log.with(FreedWorkCalculator.class);

    private final LinkedHashMap<IProcessingStage, Entry<IProcessingStage, Float>> stageToNextStageFactors;

    public FreedWorkCalculator(LinkedHashMap<IProcessingStage, Entry<IProcessingStage, Float>> stageToNextStageFactors)
    {
        this.stageToNextStageFactors = stageToNextStageFactors;
    }

    /**
     * calculates the amount of work that is freed for the stage that follows
     * the doneStage doneAmount. If the doneStage is the last stage, no freed
     * work is calculated.
     * 
     * @param doneStage
     *            the stage that has been assigned the workDone
     * @param doneAmount
     *            the amount of work that has been performed in this step
     * @param workTodo
     *            all remaining work todo
     */
    public Optional<Entry<IProcessingStage, Float>> calculateFreedForStage(IProcessingStage doneStage, float doneAmount,
            IMutableAggregatedWorkPackage workTodo)
    {
        // Null means doneStage is the last specified stage or not a specified stage at all.
        Entry<IProcessingStage, Float> nextStageEntry = stageToNextStageFactors.get(doneStage);

        if (nextStageEntry == null)
        {
            LogUtil.debug(LOGGER, "no succeeding stage");

            return Optional.absent();
        }

        IProcessingStage freedStage = nextStageEntry.getKey();

        Optional<MutableStageWorkPackage> todoForFreedStage = workTodo.getWorkPackageForStage(freedStage);

        // Nothing is returned if the successor has no open package left, even when work was done.
        if (!todoForFreedStage.isPresent())
        {
            LOGGER.warn("freed stage %s is already worked off", freedStage);

            return Optional.absent();
        }

        float openAmountFreedStage = todoForFreedStage.get().getAmount();

        Optional<MutableStageWorkPackage> todoForDoneStage = workTodo.getWorkPackageForStage(doneStage);

        // Once the done stage has no package left, everything still open in the successor is
        // released in one go.
        if (!todoForDoneStage.isPresent())
        {
            LogUtil.debug(LOGGER, "previous stage worked off - free all");

            Entry<IProcessingStage, Float> entry = new SimpleEntry<IProcessingStage, Float>(freedStage,
                    openAmountFreedStage);

            return Optional.of(entry);
        }

        float openAmountDoneStage = todoForDoneStage.get().getAmount();

        // Leftovers under 0.01 count as finished, so float residue cannot hold back the rest of
        // the successor's work.
        if (openAmountDoneStage < 0.01f)
        {
            LogUtil.debug(LOGGER, "previous stage worked off by slack value - free all");

            Entry<IProcessingStage, Float> entry = new SimpleEntry<IProcessingStage, Float>(freedStage,
                    openAmountFreedStage);

            return Optional.of(entry);
        }

        float factor = nextStageEntry.getValue();
        // Linear release, for example factor 0.5 and doneAmount 8 frees 4. The result is not
        // compared with openAmountFreedStage here.
        float freed = factor * doneAmount;

        LogUtil.debug(LOGGER, "calcluated freed amount: %s", freed);

        Entry<IProcessingStage, Float> entry = new SimpleEntry<IProcessingStage, Float>(freedStage, freed);

        return Optional.of(entry);
    }

    public static FreedWorkCalculator createInstance(IAggregatedWorkPackage workPackage)
    {
        LinkedHashMap<IProcessingStage, Entry<IProcessingStage, Float>> factors = calculatetTransitionFactors(workPackage);

        return new FreedWorkCalculator(factors);
    }

    /**
     * Keys follow the order of getSpecifiedStages, and each maps to its direct successor and the
     * successor-to-stage demand ratio.
     */
    private static LinkedHashMap<IProcessingStage, Entry<IProcessingStage, Float>> calculatetTransitionFactors(
            IAggregatedWorkPackage workPackage)
    {
        LinkedHashMap<IProcessingStage, Entry<IProcessingStage, Float>> empty = Maps.newLinkedHashMap();

        List<IProcessingStage> stages = workPackage.getSpecifiedStages();
        int stageCount = stages.size();

        // skip the last transformation - all remaining work is freed for the
        // last stage
        for (int i = 0; i < stageCount - 1; i++)
        {
            IProcessingStage stage = stages.get(i);
            IProcessingStage succStage = stages.get(i + 1);

            // Every specified stage must have a package, or get() throws. Demands of 40 and 20
            // give a factor of 0.5.
            float stageDemand = workPackage.getWorkPackageForStage(stage).get().getAmount();
            float succStageDemand = workPackage.getWorkPackageForStage(succStage).get().getAmount();

            // TODO: decide how the percentage of work performed in a stage
            // should be modeled (linear, non-linear, ...)
            // for now linear assumption
            float factor = succStageDemand / stageDemand;
            Entry<IProcessingStage, Float> entry = RmUtils.createEntry(succStage, factor);

            // factor is not the share of work freed by stage - it is actually
            // the share of work freed for succStage
            empty.put(stage, entry);
        }

        return empty;
    }
}
