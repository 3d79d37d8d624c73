/*
 * Serves the manage-plans page for GET requests, with no WebSudo requirement. It returns SUCCESS
 * only after the readiness and authorization checks pass and the request has been tagged for MAU
 * tracking.
 */
package com.atlassian.rm.jpo.plugin.views.manage.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;

/**
 * Root Manage page.
 */
public class ManagePlansView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(ManagePlansView.class);

    private final ManagePlansViewComponent component;

    public ManagePlansView(final ManagePlansViewComponent component)
    {
        this.component = component;
    }

    @Override
    @SupportedMethods(value = RequestMethod.GET)
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    public String execute() throws Exception
    {
        // An unready plugin gets an empty result name before authorization is evaluated.
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }
        if (!component.isAuthorized())
        {
            return "permissionviolation";
        }

        // Tagging happens only on the successful path.
        component.tagCurrentRequestForMauTracking();

        return SUCCESS;
    }
}
