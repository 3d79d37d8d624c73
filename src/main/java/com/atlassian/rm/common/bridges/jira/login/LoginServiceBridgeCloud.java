/*
 * Authenticates a Jira user by password, handing the call unchanged to the injected LoginService
 * and returning its LoginResult; it is registered as a named Spring component and marked for all
 * supported versions.
 */
package com.atlassian.rm.common.bridges.jira.login;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.login.LoginServiceBridgeCloud")
@SupportedVersions (all = true)
public class LoginServiceBridgeCloud implements LoginServiceBridge
{
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridgeCloud(final LoginService loginService)
    {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(final ApplicationUser user, final String password)
    {
        // No checks of its own are made here, so the user, the password and the outcome of a
        // failed login are all left to LoginService.
        return loginService.authenticate(user, password);
    }
}
