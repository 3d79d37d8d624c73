// Stand-in for the issue tracker's API: converts users of the user directory.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

public final class ApplicationUsers
{
    private ApplicationUsers()
    {
    }

    /**
     * The application user of a directory user; the stand-in's directory users are its application users.
     */
    public static ApplicationUser from(final User user)
    {
        return (ApplicationUser) user;
    }

    public static User toDirectoryUser(final ApplicationUser user)
    {
        return user == null ? null : user.getDirectoryUser();
    }
}
