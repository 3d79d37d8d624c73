// Stand-in for the issue tracker's API: whether a user may use one of the host's applications.
package com.atlassian.jira.application;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.jira.user.ApplicationUser;

public interface ApplicationAuthorizationService
{
    boolean canUseApplication(ApplicationUser user, ApplicationKey key);
}
