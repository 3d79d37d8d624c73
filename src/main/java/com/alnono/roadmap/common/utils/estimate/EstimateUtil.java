package com.alnono.roadmap.common.utils.estimate;

import com.alnono.roadmap.common.data.entities.estimates.IEstimate;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.base.Optional;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A work item's estimate, current and original, in its plan's unit.
 */
public class EstimateUtil
{
    public enum EstimateType
    {
        CURRENT,
        ORIGINAL
    }

    private final PortfolioEstimatePersistence estimatePersistence;

    public EstimateUtil(final PortfolioEstimatePersistence estimatePersistence)
    {
        this.estimatePersistence = estimatePersistence;
    }

    /**
     * For a stage: the item's estimate of that stage, or else the stage's share of the item's estimate as a whole
     * (its percentage, or an equal share of the stages without one). Without a stage: the sum of the item's stage
     * estimates, or else its estimate as a whole. With the children, their estimates add to the item's. A type
     * that no estimate gives is left out.
     */
    public Map<EstimateType, Double> computeEstimates(final IWorkItem workItem, final Optional<IStage> stage, final List<IStage> stages,
            final Map<String, Double> stagePercentages, final boolean includeChildren) throws PersistenceException
    {
        // The EnumMap keeps CURRENT before ORIGINAL. A type that no estimate supplies stays absent
        // rather than 0.
        final Map<EstimateType, Double> estimates = new EnumMap<EstimateType, Double>(EstimateType.class);
        IEstimate whole = null;
        boolean staged = false;
        for (final IEstimate estimate : estimatePersistence.getEstimates(workItem.getId()))
        {
            if (estimate.getStageId() == null)
            {
                // When several estimates have no stage, the last one returned wins.
                whole = estimate;
            }
            else if (!stage.isPresent() || stage.get().getId().equals(estimate.getStageId()))
            {
                // Without a requested stage every stage estimate is summed; with one, only that
                // stage's estimates are.
                staged = true;
                add(estimates, estimate, 1.0);
            }
        }
        // The whole estimate is scaled in only when no matching stage estimate exists, so nothing
        // is counted twice.
        if (!staged && whole != null)
        {
            add(estimates, whole, stage.isPresent() ? share(stage.get(), stages, stagePercentages) : 1.0);
        }
        if (includeChildren)
        {
            for (final IWorkItem child : workItem.getChildren())
            {
                // Each child's total already includes its own descendants, so the recursion makes
                // one call per level.
                for (final Map.Entry<EstimateType, Double> estimate : computeEstimates(child, stage, stages, stagePercentages, true).entrySet())
                {
                    add(estimates, estimate.getKey(), estimate.getValue());
                }
            }
        }
        return estimates;
    }

    private static double share(final IStage stage, final List<IStage> stages, final Map<String, Double> stagePercentages)
    {
        final Double percentage = stagePercentages == null ? null : stagePercentages.get(stage.getId());
        if (percentage != null)
        {
            // Percentages are kept on a 0–100 scale, so 25 gives a factor of 0.25.
            return percentage / 100;
        }
        double assigned = 0;
        int unassigned = 0;
        for (final IStage other : stages)
        {
            final Double otherPercentage = stagePercentages == null ? null : stagePercentages.get(other.getId());
            if (otherPercentage == null)
            {
                unassigned++;
            }
            else
            {
                assigned += otherPercentage;
            }
        }
        // With stage A at 30 and stages B and C without a percentage, B's share is (100 - 30) /
        // 100 / 2 = 0.35. Math.max keeps the divisor at least 1 when every stage has a percentage.
        return (100 - assigned) / 100 / Math.max(1, unassigned);
    }

    private static void add(final Map<EstimateType, Double> estimates, final IEstimate estimate, final double factor)
    {
        // A null value is skipped, which keeps its type absent.
        if (estimate.getEstimate() != null)
        {
            add(estimates, EstimateType.CURRENT, estimate.getEstimate() * factor);
        }
        if (estimate.getOriginalEstimate() != null)
        {
            add(estimates, EstimateType.ORIGINAL, estimate.getOriginalEstimate() * factor);
        }
    }

    private static void add(final Map<EstimateType, Double> estimates, final EstimateType type, final double value)
    {
        final Double sum = estimates.get(type);
        estimates.put(type, sum == null ? value : sum + value);
    }
}
