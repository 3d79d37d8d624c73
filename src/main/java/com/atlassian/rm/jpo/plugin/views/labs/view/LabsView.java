/*
 * Serves the Labs admin page for GET requests behind WebSudo. Execute checks first that the plugin
 * is ready and then that the user is authorized, and only then tags the request for MAU tracking
 * and returns SUCCESS.
 */
package com.atlassian.rm.jpo.plugin.views.labs.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.sal.api.websudo.WebSudoRequired;

/**
 * Root Labs page.
 */
@WebSudoRequired
public class LabsView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(LabsView.class);

    private final LabsViewComponent component;

    public LabsView(final LabsViewComponent component)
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
        // Readiness is checked first, so an unready plugin gets an empty result name and no
        // permission check or tracking call is made.
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }
        if (!component.isAuthorized())
        {
            return "permissionviolation";
        }

        // Only requests that pass both checks are tagged.
        component.tagCurrentRequestForMauTracking();
        return SUCCESS;
    }
}
