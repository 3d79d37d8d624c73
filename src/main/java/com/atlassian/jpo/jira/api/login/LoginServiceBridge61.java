/*
 * For Jira below 7.0, authenticates a user by converting the ApplicationUser to a directory user
 * with ApplicationUsers.toDirectoryUser and forwarding it, with the password, to LoginService.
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
public class LoginServiceBridge61 implements LoginServiceBridge {
    private final LoginService loginService;

    @Autowired
    public LoginServiceBridge61(LoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public LoginResult authenticate(ApplicationUser user, String password) {
        // The LoginResult from the service is returned as is; this bridge adds no checks.
        return loginService.authenticate(ApplicationUsers.toDirectoryUser(user), password);
    }
}
