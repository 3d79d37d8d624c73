/*
 * Implements CalculationProcess by delegating to RemoteCalculation: execute creates the remote
 * calculation, triggers it, blocks until the solution comes back and wraps it as a
 * CalculationResult. An IOException from any of these steps is logged and turned into a
 * RemoteStatusException carrying an ERROR state. RemoteStatusException, InterruptedException and
 * the IllegalStateException from create pass through unchanged.
 */
package com.alnono.roadmap.common.scheduling.remote;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.alnono.roadmap.common.data.activeobjects.ActiveObjectsUtilities;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSolutionState;
import com.alnono.roadmap.common.rest.exceptions.PluginServerInfoProvider;
import com.alnono.roadmap.common.rest.exceptions.ServerInfoProvider;
import com.alnono.roadmap.common.scheduling.CalculationProcess;
import com.alnono.roadmap.common.scheduling.CalculationResult;
import com.alnono.roadmap.common.scheduling.CalculationState;
import com.alnono.roadmap.common.scheduling.CalculationVitalityHandler;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;

import java.io.IOException;

public class RemoteCalculationProcess implements CalculationProcess {

    private static final Log LOGGER = Log.with(RemoteCalculationProcess.class);
    private final SchedulingPlan schedulingPlan;
    private final String calculationId;
    private final FeatureExtension featureExtension;
    private final MetaDataUtils metaDataUtils;
    private final CalculationVitalityHandler vitalityHandler;
    private final ServerInfoProvider serverInfoProvider;

    public RemoteCalculationProcess(SchedulingPlan schedulingPlan, String calculationId, FeatureExtension featureExtension, MetaDataUtils metaDataUtils, CalculationVitalityHandler vitalityHandler, ActiveObjectsUtilities activeObjectsUtilities) {
        this.schedulingPlan = schedulingPlan;
        this.calculationId = calculationId;
        this.featureExtension = featureExtension;
        this.metaDataUtils = metaDataUtils;
        this.vitalityHandler = vitalityHandler;
        // Built once per process, but attached to an error state only when error server details
        // are enabled.
        this.serverInfoProvider = new PluginServerInfoProvider(activeObjectsUtilities);
    }

    @Override
    public CalculationResult execute() throws RemoteStatusException, InterruptedException {
        try {
            LOGGER.info("[%s] Starting remote calculation.", calculationId);
            // featureExtension is passed as the SchedulingFeatureSettings argument.
            RemoteCalculation calculation = RemoteCalculation.create(calculationId, featureExtension, schedulingPlan, metaDataUtils, vitalityHandler);
            calculation.trigger();
            RestSchedulingSolution solution = calculation.waitForSolution();
            LOGGER.info("[%s] Remote calculation has finished.", calculationId);
            // Missing timings become -1, so the result always holds numbers. For example, a
            // solution with a null solve time gives -1 for that value.
            return new CalculationResult.Impl(calculationId, solution, solution.getSolverCreationTime() != null ? solution.getSolverCreationTime() : -1, solution.getSolveTime() != null ? solution.getSolveTime() : -1);

        } catch (IOException ex) {
            LOGGER.error("Error during remote calculation trigger.");
            LOGGER.exception(ex, Log.LogLevel.ERROR);

            // The Optional is absent when error server details are disabled, so the error state
            // then carries no server information.
            final Optional<ServerInfoProvider> serverInfoProviderOptional = Optional.fromNullable(featureExtension.isErrorServerDetailsEnabled() ? serverInfoProvider : null);
            // "remote-exception" labels the failure, and the caught exception is kept in the state
            // that is thrown to the caller.
            final RestSolutionState errorState = new RestSolutionState(serverInfoProviderOptional, null, CalculationState.ERROR, "remote-exception", ex);
            throw new RemoteStatusException(errorState);
        }
    }
}
