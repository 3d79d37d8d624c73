// Stand-in for the issue tracker's API: turns directory users into application users.
package com.atlassian.jira.user;

import com.atlassian.crowd.embedded.api.User;

public final class ApplicationUsers
{
    private ApplicationUsers()
    {
    }

    /**
     * The application user of the directory user; the stand-in host's directory users are application users.
     */
    public static ApplicationUser from(final User user)
    {
        return (ApplicationUser) user;
    }
}
