/*
 * Adapts CalculationVitalityHandler to the scheduling library's CalculationState for one
 * calculation id. isCancelled asks the handler about that id, each progress report becomes a
 * heartbeat for it, and added listeners are ignored.
 */
package com.alnono.roadmap.common.scheduling;

class CalculationStateVitalityWrapper implements com.atlassian.rm.jpo.scheduling.calculation.CalculationState {

    private final CalculationVitalityHandler vitalityHandler;
    private final String calculationId;

    CalculationStateVitalityWrapper(CalculationVitalityHandler vitalityHandler, String calculationId) {
        this.vitalityHandler = vitalityHandler;
        this.calculationId = calculationId;
    }

    @Override
    public boolean isCancelled() {
        return vitalityHandler.cancelled(calculationId);
    }

    @Override
    public void setProgress(com.atlassian.rm.jpo.scheduling.calculation.ProgressInformation progressInformation) {
        // The progress details are dropped; only the fact that a report arrived is passed on.
        vitalityHandler.heartbeat(calculationId);
    }

    @Override
    public void addListener(com.atlassian.rm.jpo.scheduling.calculation.CalculationProgressListener callback) {
    }
}
