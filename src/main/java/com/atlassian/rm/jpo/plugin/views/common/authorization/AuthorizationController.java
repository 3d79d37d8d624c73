package com.atlassian.rm.jpo.plugin.views.common.authorization;

import com.atlassian.jira.security.JiraAuthenticationContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Whether the request may open the plug-in's pages at all: a user is logged in to the host. Each page checks the
 * plug-in's permissions it needs beside this.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController")
public class AuthorizationController
{
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public AuthorizationController(final JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
    }

    /**
     * False for anonymous requests. A true result grants no plan or program permission; each page
     * still checks the permissions it needs.
     */
    public boolean isAuthorized() throws Exception
    {
        return authenticationContext.isLoggedInUser();
    }
}
