// Stand-in for the issue tracker's API: the outcome of a login attempt.
package com.atlassian.jira.bc.security.login;

public interface LoginResult
{
    boolean isOK();
}
