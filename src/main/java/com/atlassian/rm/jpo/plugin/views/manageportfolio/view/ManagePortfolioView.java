/*
 * Serves the portfolio administration page for GET requests. It returns SUCCESS only when the
 * plugin is ready, the user is authorized and the program view feature is enabled. The feature
 * flag comes from a service injected straight into the view, while the other checks go through the
 * view's component.
 */
package com.atlassian.rm.jpo.plugin.views.manageportfolio.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

/**
 * Root view Administer Portfolio page.
 */
public class ManagePortfolioView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(ManagePortfolioView.class);

    private final ManagePortfolioViewComponent component;
    private final EnvironmentFeatureService environmentFeatureService;

    public ManagePortfolioView(final ManagePortfolioViewComponent component,
            final EnvironmentFeatureService environmentFeatureService)
    {
        this.component = component;
        this.environmentFeatureService = environmentFeatureService;
    }

    @Override
    @SupportedMethods(value = RequestMethod.GET)
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    public String execute() throws Exception
    {
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }
        if (!component.isAuthorized())
        {
            return "permissionviolation";
        }

        // The feature gate runs after authorization, so only users who would otherwise be allowed
        // get the empty result name when the feature is disabled. Unauthorized users still get
        // "permissionviolation".
        if(!environmentFeatureService.isProgramViewEnabled())
        {
            return "";
        }

        component.tagCurrentRequestForMauTracking();

        return SUCCESS;
    }
}
