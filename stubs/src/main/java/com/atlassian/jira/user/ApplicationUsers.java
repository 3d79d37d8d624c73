// Stand-in for the issue tracker's API: converts between its users and the user directory's users.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

public final class ApplicationUsers
{
    private ApplicationUsers()
    {
    }

    /**
     * The host's user for the directory user, or null for null; the host's users are their own directory users.
     */
    public static ApplicationUser from(final User user)
    {
        return user instanceof ApplicationUser ? (ApplicationUser) user : null;
    }

    public static User toDirectoryUser(final ApplicationUser user)
    {
        return user == null ? null : user.getDirectoryUser();
    }
}
