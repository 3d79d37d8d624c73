/*
 * Supplies the current user as a Crowd directory User by reading the logged-in user from the
 * injected JiraAuthenticationContext and converting it.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.user.JiraDirectoryUserAccessor")
@SupportedVersions(all = true)
public class JiraDirectoryUserAccessor implements JiraUserAccessor<User>
{
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public JiraDirectoryUserAccessor(final JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
    }

    @Override
    public User getCurrentJiraUser()
    {
        // This expects an authenticated user, because getDirectoryUser is called on the getUser()
        // result with no check.
        return authenticationContext.getUser().getDirectoryUser();
    }
}
