// Stand-in for the issue tracker's API: the user the current thread acts as.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

public interface JiraAuthenticationContext
{
    ApplicationUser getLoggedInUser();

    ApplicationUser getUser();

    boolean isLoggedInUser();

    void setLoggedInUser(ApplicationUser user);

    void clearLoggedInUser();
}
