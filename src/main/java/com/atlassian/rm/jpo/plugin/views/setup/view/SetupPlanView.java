/*
 * Guards the plan setup page for GET requests. Through SetupPlanViewComponent it checks plugin
 * readiness, login, dependencies, plan existence and edit permission in that order, and returns a
 * result name for the first failed check. The request is tagged for MAU tracking and "success" is
 * returned only when every check passes.
 */
package com.atlassian.rm.jpo.plugin.views.setup.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.rm.jpo.plugin.views.common.data.RequestParameterException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupPlanView extends JiraWebActionSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SetupPlanView.class);

    private final SetupPlanViewComponent component;
    private final SetupPlanParameterProvider parameterProvider;

    public SetupPlanView(final SetupPlanViewComponent component, final SetupPlanParameterProvider parameterProvider)
    {
        this.component = component;
        this.parameterProvider = parameterProvider;
    }

    @Override
    @SupportedMethods({ RequestMethod.GET })
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    /**
     * The plan ID is read only after the login and dependency checks, so an anonymous request gets
     * "permissionviolation" even when its plan ID is bad.
     */
    public String execute() throws Exception
    {
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            // An empty result name means the plugin is not ready.
            return "";
        }

        if (!component.isLoggedIn())
        {
            return "permissionviolation";
        }

        if (!component.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }

        // Check that the plan exists and the user can edit it.
        try
        {
            // If reading the plan ID throws RequestParameterException, the catch below logs it and
            // answers "plan-not-found", the same result as an unknown plan.
            long planId = parameterProvider.getPlanIdParameter(getHttpRequest());
            if (!component.planExists(planId))
            {
                return "plan-not-found";
            }

            // Existence is checked before permission, so an unknown plan gives "plan-not-found"
            // rather than "no-plan-permission".
            if (!component.hasEditPlanPermission(planId))
            {
                return "no-plan-permission";
            }
        }
        catch (final RequestParameterException e)
        {
            LOGGER.warn("Could not retrieve plan for given ID", e);
            return "plan-not-found";
        }

        component.tagCurrentRequestForMauTracking();

        return "success";
    }
}
