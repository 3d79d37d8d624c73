// Stand-in for the issue tracker's API: the HTTP methods a page (web action) may accept.
package com.atlassian.jira.security.request;

/**
 * Only GET here, unlike Jira's fuller enum.
 */
public enum RequestMethod
{
    GET
}
