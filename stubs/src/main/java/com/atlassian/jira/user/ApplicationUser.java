// Stand-in for the issue tracker's API: a user of the host.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

public interface ApplicationUser
{
    /**
     * The user's stable key, which stays when the user is renamed.
     */
    String getKey();

    /**
     * The user's login name.
     */
    String getName();

    /**
     * The id of the user's key mapping.
     */
    Long getId();

    /**
     * The user's login name, as the directory holds it.
     */
    String getUsername();

    long getDirectoryId();

    boolean isActive();

    String getEmailAddress();

    String getDisplayName();

    /**
     * The user as the user directory holds it.
     */
    User getDirectoryUser();
}
