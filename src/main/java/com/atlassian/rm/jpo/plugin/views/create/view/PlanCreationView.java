/*
 * Web action for the plan creation page. Once the plugin is ready, it checks dependencies and then
 * authorization, and only on success tags the request for MAU tracking and returns success. It
 * also exposes the new-plan-wizard switch to the page template.
 */
package com.atlassian.rm.jpo.plugin.views.create.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.plugin.views.common.velocity.VelocityAccess;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

public class PlanCreationView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(PlanCreationView.class);

    private final PlanCreationViewComponent component;
    private final EnvironmentFeatureService environmentFeatureService;

    public PlanCreationView(PlanCreationViewComponent component, EnvironmentFeatureService environmentFeatureService)
    {
        this.component = component;
        this.environmentFeatureService = environmentFeatureService;
    }

    // only GET requests are supported by this action
    @Override
    @SupportedMethods (RequestMethod.GET)
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    public String execute() throws Exception
    {
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            // While the plugin is not ready, an empty result name is returned and no checks or
            // tracking run.
            return "";
        }

        // Dependencies are checked before authorization, so a missing dependency is reported even
        // for an unauthorized user.
        if (!component.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }
        else if (!component.isAuthorized())
        {
            return "permissionviolation";
        }
        else
        {
            component.tagCurrentRequestForMauTracking();
            return "success";
        }
    }

    /**
     * The template reads this at render time, and each call goes straight to the service.
     */
    @VelocityAccess
    public boolean isNewPlanWizardEnabled()
    {
        return environmentFeatureService.isNewPlanWizardEnabled();
    }
}
