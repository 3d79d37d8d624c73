/*
 * Serves calculation results for a scenario directly from the calculation retrieval service, under
 * the database issue-loading feature. Both cache methods have empty bodies, so this class stores
 * nothing and clears nothing. Every `get` call goes back to the retrieval service.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.calculation;

import com.atlassian.rm.common.bridges.api.RequiredFeatures;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.jpo.issue.CalculationAccessService;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.google.common.base.Optional;

import java.io.IOException;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@RequiredFeatures("com.atlassian.rm.portfolio.vertigo.issueloading.Database")
@SupportedVersions(all = true)
@Component(DatabaseCalculationAccessService.SPRING_COMPONENT_NAME)
public class DatabaseCalculationAccessService implements CalculationAccessService
{
    static final String SPRING_COMPONENT_NAME = "com.atlassian.rm.jpo.issueloading.vertigo.database.calculation.DatabaseCalculationAccessService";

    private final CalculationRetrievalService calculationRetrievalService;

    @Autowired
    DatabaseCalculationAccessService(CalculationRetrievalService calculationRetrievalService)
    {
        this.calculationRetrievalService = calculationRetrievalService;
    }

    /**
     * The second argument is always an absent `Long`. The result is whatever optional the
     * retrieval service returns, which may be absent when no calculation exists.
     */
    @Override
    public Optional<CalculationJobResult> get(final Scenario scenario) throws Exception
    {
        return calculationRetrievalService.getCalculation(scenario, Optional.<Long> absent());
    }

    @Override
    public void makeAvailableInCache(final Scenario scenario, final CalculationJobResult calculationJobResult)
        throws IOException, SQLException
    {
    }

    @Override
    public void clearCalculationCache(final Scenario scenario)
    {

    }
}
