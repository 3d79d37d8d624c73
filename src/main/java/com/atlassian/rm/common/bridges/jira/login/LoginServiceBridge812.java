/*
 * Passes authentication of a user and password straight through to the platform's LoginService,
 * which is injected by Spring.
 */
package com.atlassian.rm.common.bridges.jira.login;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.login.LoginServiceBridge812")
@SupportedVersions (all = true)
public class LoginServiceBridge812 implements LoginServiceBridge
{
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridge812(LoginService loginService)
    {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(ApplicationUser user, String passwd)
    {
        // Returns the platform's LoginResult unchanged, with no extra checks or mapping.
        return loginService.authenticate(user, passwd);
    }
}
