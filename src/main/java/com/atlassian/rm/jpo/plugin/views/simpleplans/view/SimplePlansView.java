/*
 * Handles GET requests for a simple plan page and ends by redirecting to the plan view page with
 * the plan's default scenario. execute checks readiness, authorization, dependencies and the
 * simple-plans feature flag. It then parses the plan ID, confirms that the plan exists and can be
 * viewed, and optionally reads a scenario ID. When a valid scenario ID is given, plan information
 * for it is loaded into the plan cache and recorded as recently visited before the redirect. A bad
 * ID, the project limit, a missing plan and a missing scenario each map to their own result name.
 */
package com.atlassian.rm.jpo.plugin.views.simpleplans.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.plugin.views.common.velocity.VelocityAccess;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.plugin.views.common.data.PlanNotFoundException;
import com.atlassian.rm.jpo.plugin.views.common.recentlyviewed.RecentlyViewedComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.google.common.base.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePlansView extends JiraWebActionSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePlansView.class);

    private final EnvironmentCacheFactory environmentCacheFactory;
    private final EnvironmentFeatureService environmentFeatureService;
    private final SimplePlansViewComponent simplePlansViewComponent;
    private final RecentlyViewedComponent recentlyViewedComponent;

    public SimplePlansView(
        final EnvironmentCacheFactory environmentCacheFactory,
        final EnvironmentFeatureService environmentFeatureService,
        final SimplePlansViewComponent simplePlansViewComponent,
        final RecentlyViewedComponent recentlyViewedComponent)
    {
        this.environmentCacheFactory = environmentCacheFactory;
        this.environmentFeatureService = environmentFeatureService;
        this.simplePlansViewComponent = simplePlansViewComponent;
        this.recentlyViewedComponent = recentlyViewedComponent;
    }

    @Override
    @SupportedMethods({ RequestMethod.GET })
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    /**
     * Each step returns early. The feature flag is checked after authorization and dependencies,
     * so an unauthorized user still gets "permissionviolation" when the feature is off.
     */
    public String execute() throws Exception
    {
        environmentCacheFactory.signalNewRequest();

        if (!simplePlansViewComponent.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }

        if (!simplePlansViewComponent.isAuthorized())
        {
            return "permissionviolation";
        }

        if (!simplePlansViewComponent.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }

        if (!environmentFeatureService.isSimplePlansEnabled())
        {
            // When the feature is off, the result name is empty, the same as when the plugin is
            // not ready.
            return "";
        }

        final Optional<String> optionalPlanId = simplePlansViewComponent.getPlanIdRequestParameter(getHttpRequest());

        if (!optionalPlanId.isPresent())
        {
            return "plan-not-found";
        }

        try
        {
            // A non-numeric ID such as "abc", or one beyond the long range, throws
            // NumberFormatException here, and the first catch turns it into "plan-not-found".
            final long planId = Long.parseLong(optionalPlanId.get());

            if (!simplePlansViewComponent.doesPlanExist(planId))
            {
                return "plan-not-found";
            }

            if (!simplePlansViewComponent.hasViewPermissions(planId))
            {
                return "no-plan-permission";
            }

            // A digit-only scenario ID that names no scenario throws ScenarioNotFoundException,
            // giving "scenario-not-found". A missing or non-digit ID comes back absent, so the
            // request redirects without recording a visit.
            final Optional<Long> optionalScenarioId = simplePlansViewComponent.getScenarioIdRequestParameter(getHttpRequest());

            if (!optionalScenarioId.isPresent())
            {
                return redirectWithDefaultScenarioId(planId);
            }

            // Loading plan information also fills the cache that getPageTitle reads. The visit is
            // recorded with the scenario ID that the loaded information reports.
            final CachedPlanInformation planInformation = simplePlansViewComponent.getPlanInformation(planId, optionalScenarioId.get());
            recentlyViewedComponent.addRecentlyVisited(planId, planInformation.getScenarioId());

            return redirectWithDefaultScenarioId(planId);
        }
        catch (final NumberFormatException e)
        {
            LOGGER.warn("Unexpected plan ID '{}'.", optionalPlanId);
            return "plan-not-found";
        }
        catch (final ProjectLimitExceededException e)
        {
            return "projectlimitexceeded";
        }
        catch (final PlanNotFoundException e)
        {
            return "plan-not-found";
        }
        catch (final ScenarioNotFoundException e)
        {
            return "scenario-not-found";
        }
    }

    /**
     * Builds the target from the plan's default scenario and passes it to getRedirect. For
     * example, plan 12 with default scenario 5 gives "/secure/PortfolioPlanView.jspa?id=12&sid=5".
     */
    private String redirectWithDefaultScenarioId(final long planId) throws Exception
    {
        final Optional<Scenario> optionalScenario = simplePlansViewComponent.getDefaultScenario(planId);

        assert (optionalScenario.isPresent());

        final String redirect = String.format("%s?id=%s&sid=%s", "/secure/PortfolioPlanView.jspa", planId, optionalScenario.get().getScenarioId());

        return getRedirect(redirect);
    }

    @VelocityAccess
    public String getPageTitle()
    {
        return simplePlansViewComponent.getCachedPlanTitle();
    }
}
