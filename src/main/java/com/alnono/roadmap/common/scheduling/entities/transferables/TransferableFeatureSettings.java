package com.alnono.roadmap.common.scheduling.entities.transferables;

import com.alnono.roadmap.common.scheduling.common.SchedulingFeatureSettings;

/**
 * The feature settings a remote calculation needs, as sent to it.
 */
public class TransferableFeatureSettings
{
    private final int planningHorizonInDays;

    public TransferableFeatureSettings(final SchedulingFeatureSettings features)
    {
        // The horizon is read once, when the object is constructed; later changes to the settings
        // are not seen.
        this.planningHorizonInDays = features.getPlanningHorizonInDays();
    }
}
