/*
 * For Jira 7.0 and later, authenticates by passing the ApplicationUser and password straight to
 * LoginService and returning its LoginResult.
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
public class LoginServiceBridge70 implements LoginServiceBridge {
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridge70(LoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(ApplicationUser user, String password) {
        // No user conversion is needed here, since the service accepts ApplicationUser directly.
        return loginService.authenticate(user, password);
    }

}
