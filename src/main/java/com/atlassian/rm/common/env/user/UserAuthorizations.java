package com.atlassian.rm.common.env.user;

import java.util.Set;

/**
 * What the active user may do: two flags and the names of the user's groups.
 */
public class UserAuthorizations
{
    private final boolean admin;
    private final boolean user;
    private final Set<String> groups;

    public UserAuthorizations(final boolean admin, final boolean user, final Set<String> groups)
    {
        this.admin = admin;
        this.user = user;
        this.groups = groups;
    }

    public boolean isAdmin()
    {
        return admin;
    }

    public boolean isUser()
    {
        return user;
    }

    public Set<String> getGroups()
    {
        return groups;
    }
}
