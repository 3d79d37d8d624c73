// Stand-in for the issue tracker's API: tells administrators that the issue index needs rebuilding.
package com.atlassian.jira.config;

import com.atlassian.jira.user.ApplicationUser;

public interface ReindexMessageManager
{
    /**
     * Records that the user's action asks for a rebuild, described by the i18n key of the task.
     */
    void pushMessage(ApplicationUser user, String i18nTask);
}
