// Stand-in for the issue tracker's API: the base of the pages (web actions) plug-ins add to the host.
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.web.HttpServletVariables;

import javax.servlet.http.HttpServletRequest;

/**
 * The host sets the request's parameters on the action (through its setters), runs execute, and shows the view the
 * descriptor names for the result it returns, or sends the browser to the address the action redirects to.
 */
public class JiraWebActionSupport
{
    public static final String SUCCESS = "success";
    public static final String NONE = "none";

    private String redirectUrl;

    public String execute() throws Exception
    {
        return doExecute();
    }

    protected String doExecute() throws Exception
    {
        return SUCCESS;
    }

    /**
     * The request the action serves.
     */
    public HttpServletRequest getHttpRequest()
    {
        return ComponentAccessor.getComponent(HttpServletVariables.class).getHttpRequest();
    }

    /**
     * Sends the browser to the address (a path of the host, as "/secure/Page.jspa?id=1") instead of showing a view.
     */
    public String getRedirect(final String url)
    {
        // Only recorded in this stub; the host's action sends the redirect itself.
        redirectUrl = url;
        return NONE;
    }

    /**
     * Where the action redirected to, or null.
     */
    public String getRedirectUrl()
    {
        return redirectUrl;
    }
}
