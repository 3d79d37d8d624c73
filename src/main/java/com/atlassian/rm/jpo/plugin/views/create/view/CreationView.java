/*
 * Chooses the result name for the creation page. Once the plugin is ready, it takes either a
 * dialog path or a full-page path, using CreationViewComponent for the dependency, permission and
 * tracking calls. Only the results that show the creation view tag the request for MAU tracking.
 */
package com.atlassian.rm.jpo.plugin.views.create.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

public class CreationView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(CreationView.class);

    private static final String DIALOG_DECORATOR = "dialog";

    private final CreationViewComponent component;
    private final EnvironmentFeatureService featureService;

    public CreationView(CreationViewComponent component,  EnvironmentFeatureService featureService)
    {
        this.component = component;
        this.featureService = featureService;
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
            // While the plugin is not ready, an empty result name is returned, before any request
            // parameter is read.
            return "";
        }

        String decorator = getHttpRequest().getParameter("decorator");
        // The quick flow needs the quick parameter to be present with any value, even empty, plus
        // both switches on. For example, ?quick= with both switches on gives dialog-quick-create
        // even without decorator=dialog.
        boolean doQuickFlow = getHttpRequest().getParameter("quick") != null && featureService.isSimplePlansEnabled() &&
                featureService.isProjectlessPlansEnabled();

        if (DIALOG_DECORATOR.equals(decorator) || doQuickFlow)
        {
            // The && skips the permission check when dependencies are missing. On this path both
            // failures share one redirect.
            if (component.areDependenciesSatisfied() && component.isAuthorized())
            {
                component.tagCurrentRequestForMauTracking();
                if (doQuickFlow)
                    return "dialog-quick-create";
                else
                    return "dialog-create";
            }

            return "violation-redirect";
        }
        else
        {
            // The page path reports dependency and permission failures as separate results,
            // checking dependencies first.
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
    }
}
