// Stand-in for the issue tracker's API: checks users' passwords.
package com.atlassian.jira.bc.security.login;

import com.atlassian.jira.user.ApplicationUser;

public interface LoginService
{
    LoginResult authenticate(ApplicationUser user, String password);
}
