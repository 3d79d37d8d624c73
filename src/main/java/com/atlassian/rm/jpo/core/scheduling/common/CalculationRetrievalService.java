package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.google.common.base.Optional;

/**
 * The stored results of scenarios' scheduling calculations.
 */
public interface CalculationRetrievalService
{
    /**
     * The scenario's calculation, the given one or else the latest; absent when there is none.
     */
    Optional<CalculationJobResult> getCalculation(Scenario scenario, Optional<Long> calculationId) throws Exception;
}
