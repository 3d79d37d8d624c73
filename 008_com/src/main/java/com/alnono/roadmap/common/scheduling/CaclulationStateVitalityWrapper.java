package com.alnono.roadmap.common.scheduling;

/**
 * Adapts the calculation engine's state callbacks to the vitality handler, keyed by this
 * calculation's id.
 */
class CaclulationStateVitalityWrapper implements com.alnono.calculation.CalculationState {

    private final CalculationVitalityHandler vitalityHandler;
    private final String calculationId;

    CaclulationStateVitalityWrapper(CalculationVitalityHandler vitalityHandler, String calculationId) {
        this.vitalityHandler = vitalityHandler;
        this.calculationId = calculationId;
    }

    @Override
    public boolean isCancelled() {
        return vitalityHandler.cancelled(calculationId);
    }

    /**
     * Progress reports are turned into heartbeats for this calculation id.
     */
    @Override
    public void setProgress() {
        vitalityHandler.heartbeat(calculationId);
    }
}
