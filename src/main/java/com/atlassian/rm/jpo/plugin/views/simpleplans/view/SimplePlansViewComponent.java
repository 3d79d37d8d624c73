/*
 * Wraps the services behind SimplePlansView in one Spring component. Readiness and dependency
 * checks come from the preflight component, authorization from the cached plan authorization
 * component, and request parameters from the parameter provider. Plan and scenario lookups come
 * from their services, and plan information comes from the cache component. Most methods delegate
 * to a single collaborator, but getScenarioIdRequestParameter adds its own parsing and validation.
 * getPlanInformation and getCachedPlanTitle both go through the same
 * CachedPlanInformationComponent instance.
 */
package com.atlassian.rm.jpo.plugin.views.simpleplans.view;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent;
import com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.view.common.PlanTitleProvider;
import com.google.common.base.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.views.simpleplans.view.SimplePlansViewComponent")
public class SimplePlansViewComponent
{
    private final ViewPreflightChecksComponent viewPreflightChecksComponent;
    private final CachedPlanAuthorizationComponent cachedPlanAuthorizationComponent;
    private final ParameterProvider parameterProvider;
    private final PlanService planService;
    private final ScenarioService scenarioService;
    private final CachedPlanInformationComponent cachedPlanInformationComponent;

    @Autowired
    public SimplePlansViewComponent(
        final ViewPreflightChecksComponent viewPreflightChecksComponent,
        final CachedPlanAuthorizationComponent cachedPlanAuthorizationComponent,
        final ParameterProvider parameterProvider,
        final PlanService planService,
        final ScenarioService scenarioService,
        final CachedPlanInformationComponent cachedPlanInformationComponent)
    {
        this.viewPreflightChecksComponent = viewPreflightChecksComponent;
        this.cachedPlanAuthorizationComponent = cachedPlanAuthorizationComponent;
        this.parameterProvider = parameterProvider;
        this.planService = planService;
        this.scenarioService = scenarioService;
        this.cachedPlanInformationComponent = cachedPlanInformationComponent;
    }

    public boolean isReady()
    {
        return viewPreflightChecksComponent.isReady();
    }

    /**
     * Checks only authorization in Jira, not any plan-specific permission; hasViewPermissions
     * covers that.
     */
    public boolean isAuthorized() throws Exception
    {
        return cachedPlanAuthorizationComponent.isAuthorizedInJira();
    }

    public boolean areDependenciesSatisfied()
    {
        return viewPreflightChecksComponent.areDependenciesSatisfied();
    }

    /**
     * Reads the view flag from the authorization that the cached authorization component returns
     * for this plan.
     */
    public boolean hasViewPermissions(final long planId) throws Exception
    {
        return cachedPlanAuthorizationComponent.getAuthorization(planId).hasViewPermissions();
    }

    /**
     * Returns the raw parameter text and leaves numeric parsing to the caller, which treats a
     * parse failure as "plan-not-found".
     */
    public Optional<String> getPlanIdRequestParameter(final HttpServletRequest httpRequest)
    {
        return parameterProvider.getPlanIdHttpParameter(httpRequest);
    }

    /**
     * There are three outcomes. The result is absent when the parameter is missing or not all
     * digits, for example "5a" or "-3". It is the parsed ID when that scenario exists.
     * ScenarioNotFoundException is thrown when a digit string names no scenario.
     */
    public Optional<Long> getScenarioIdRequestParameter(final HttpServletRequest httpRequest) throws Exception
    {
        Optional<String> optionalScenarioId = parameterProvider.getScenarioIdHttpParameter(httpRequest);

        if (optionalScenarioId.isPresent() && NumberUtils.isDigits(optionalScenarioId.get()))
        {
            // isDigits accepts digit strings too long for a long, such as twenty nines.
            // Long.parseLong then throws NumberFormatException, which the view's catch maps to
            // "plan-not-found".
            long scenarioId = Long.parseLong(optionalScenarioId.get());
            if (scenarioService.exists(scenarioId))
            {
                return Optional.of(scenarioId);
            }
            else
            {
                throw new ScenarioNotFoundException();
            }
        }

        return Optional.absent();
    }

    public boolean doesPlanExist(final long planId) throws Exception
    {
        return planService.exists(planId, true);
    }

    public CachedPlanInformation getPlanInformation(final long planId, final long scenarioId) throws Exception
    {
        // Loads through the cache component, so getCachedPlanTitle can later read what was loaded
        // here.
        return cachedPlanInformationComponent.load(planId, scenarioId);
    }

    public Optional<Scenario> getDefaultScenario(final long planId) throws Exception
    {
        // Returns the service's Optional unchanged, so an absent default scenario is passed
        // straight back to the caller.
        return scenarioService.getDefaultScenario(planId);
    }

    /**
     * The title is produced by PlanTitleProvider from the cached plan information component rather
     * than from a service call.
     */
    public String getCachedPlanTitle()
    {
        return PlanTitleProvider.getPlanTitle(cachedPlanInformationComponent);
    }
}
