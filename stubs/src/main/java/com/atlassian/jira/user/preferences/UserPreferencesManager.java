// Stand-in for the issue tracker's API: the stored preferences of users.
package com.atlassian.jira.user.preferences;

import com.atlassian.jira.user.ApplicationUser;

public interface UserPreferencesManager
{
    ExtendedPreferences getExtendedPreferences(ApplicationUser user);
}
