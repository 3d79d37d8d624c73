/*
 * Checks a user's password through Jira's LoginService for versions below 7.0. In that range the
 * service is called with a directory user rather than the ApplicationUser that the bridge
 * interface accepts.
 */
package com.atlassian.jpo.jira.api.login;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "7.0")
public class LoginServiceBridgeLegacyImpl implements LoginServiceBridge {
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridgeLegacyImpl(LoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(ApplicationUser user, String password) {
        return loginService.authenticate(ApplicationUsers.toDirectoryUser(user), password);
    }
}
