// Stand-in for the issue tracker's API: the stable keys of the host's users.
package com.atlassian.jira.user;

public interface UserKeyService
{
    /**
     * The key of the user with this login name (any case), or null.
     */
    String getKeyForUsername(String username);
}
