package com.alnono.roadmap.common.scheduling.entities.transferables;

/**
 * What a remote calculation is asked to do: the calculation's id, the feature settings and the plan, from the
 * plug-in of the given version.
 */
public class TransferableCalculationParameters
{
    private final String calculationId;
    private final TransferableFeatureSettings featureSettings;
    private final TransferablePlan plan;
    /**
     * The version string of the sending plug-in, stored as given.
     */
    private final String version;

    public TransferableCalculationParameters(final String calculationId, final TransferableFeatureSettings featureSettings, final TransferablePlan plan,
            final String version)
    {
        // Nothing here is checked or copied, so null arguments are stored as they are.
        this.calculationId = calculationId;
        this.featureSettings = featureSettings;
        this.plan = plan;
        this.version = version;
    }
}
