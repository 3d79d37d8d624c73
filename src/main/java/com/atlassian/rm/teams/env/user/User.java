package com.atlassian.rm.teams.env.user;

/**
 * A user of the environment: its id (the host's user key), login name, display name and email.
 */
public interface User
{
    /**
     * The host's user key, which is not the login name that getName returns.
     */
    String getId();

    String getName();

    String getDisplayName();

    String getEmail();
}
