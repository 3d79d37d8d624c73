/*
 * Serves the loading-limits admin page for GET requests behind WebSudo. Execute runs the
 * readiness, dependency and authorization checks in that order, and only then tags the request and
 * returns SUCCESS.
 */
package com.atlassian.rm.jpo.plugin.views.loadinglimits.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.sal.api.websudo.WebSudoRequired;

@WebSudoRequired
public class LoadingLimitsView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(LoadingLimitsView.class);

    private final LoadingLimitsViewComponent component;

    public LoadingLimitsView(final LoadingLimitsViewComponent component)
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
        // Each check returns as soon as it fails, so later checks never run. An unready plugin
        // gets an empty result name, and missing dependencies get "dependencymissing" before any
        // permission lookup. A failed authorization gets "permissionviolation".
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }
        if (!component.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }
        if (!component.isAuthorized())
        {
            return "permissionviolation";
        }

        component.tagCurrentRequestForMauTracking();

        return SUCCESS;
    }
}
