package com.atlassian.jpo.issue;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.google.common.base.Optional;

import java.io.IOException;
import java.sql.SQLException;

/**
 * How the issue loading reaches a scenario's calculation, and the cache it may keep of it.
 */
public interface CalculationAccessService
{
    /**
     * The result is an Optional, so callers must handle a scenario with none.
     */
    Optional<CalculationJobResult> get(Scenario scenario) throws Exception;

    void makeAvailableInCache(Scenario scenario, CalculationJobResult calculationJobResult) throws IOException, SQLException;

    void clearCalculationCache(Scenario scenario);
}
