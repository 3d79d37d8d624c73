// Stand-in for the issue tracker's API: who calls a service, and where it puts its errors.
package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

public interface JiraServiceContext
{
    ApplicationUser getLoggedInApplicationUser();

    ErrorCollection getErrorCollection();
}
