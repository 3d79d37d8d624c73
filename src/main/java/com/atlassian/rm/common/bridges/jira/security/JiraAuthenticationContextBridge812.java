/*
 * Passes reads and changes of the logged-in user straight through to the host's authentication
 * context, keeping no state and adding no checks of its own.
 */
package com.atlassian.rm.common.bridges.jira.security;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.security.JiraAuthenticationContextBridge812")
@SupportedVersions(all = true)
public class JiraAuthenticationContextBridge812 implements JiraAuthenticationContextBridge
{

    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public JiraAuthenticationContextBridge812(JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;

    }

    @Override
    public ApplicationUser getLoggedInUser()
    {
        return authenticationContext.getLoggedInUser();
    }

    @Override
    public void setLoggedInUser(ApplicationUser applicationUser)
    {
        // Delegates without looking at the argument, so any validation or null handling is left
        // entirely to the host context.
        authenticationContext.setLoggedInUser(applicationUser);
    }

    @Override
    public void clearLoggedInUser()
    {
        // Unlike setLoggedInUser, this removes the user from the context instead of replacing it
        // with another one.
        authenticationContext.clearLoggedInUser();
    }
}
