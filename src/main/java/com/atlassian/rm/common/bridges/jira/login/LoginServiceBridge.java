package com.atlassian.rm.common.bridges.jira.login;

import com.atlassian.jira.bc.security.login.LoginResult;
import com.atlassian.jira.user.ApplicationUser;

/**
 * Checks a user's password with the host.
 */
public interface LoginServiceBridge
{
    /**
     * Checks the given password for this user and returns the host's LoginResult.
     */
    LoginResult authenticate(ApplicationUser user, String passwd);
}
