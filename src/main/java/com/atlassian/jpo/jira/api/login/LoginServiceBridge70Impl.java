/*
 * Checks a user's password through Jira's LoginService for versions 7.0 and up, passing the
 * ApplicationUser through as it is. Its range starts exactly where the legacy login bridge's
 * exclusive range ends, so the two ranges never overlap.
 */
package com.atlassian.jpo.jira.api.login;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "7.0")
public class LoginServiceBridge70Impl implements LoginServiceBridge {
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridge70Impl(LoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(ApplicationUser user, String password) {
        return loginService.authenticate(user, password);
    }
}
