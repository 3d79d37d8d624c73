// Stand-in for the issue tracker's API: the base of the pages (web actions) plug-ins add to the host.
package com.atlassian.jira.web.action;

/**
 * The host sets the request's parameters on the action (through its setters), runs execute, and shows the view the
 * descriptor names for the result it returns.
 */
public class JiraWebActionSupport
{
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";

    public String execute() throws Exception
    {
        return doExecute();
    }

    protected String doExecute() throws Exception
    {
        return SUCCESS;
    }
}
