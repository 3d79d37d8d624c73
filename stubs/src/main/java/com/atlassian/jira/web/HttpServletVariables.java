// Stand-in for the issue tracker's API: the HTTP request the current thread serves.
package com.atlassian.jira.web;

import javax.servlet.http.HttpServletRequest;

public interface HttpServletVariables
{
    HttpServletRequest getHttpRequest();
}
