package com.atlassian.rm.teams.env.user;

/**
 * A user of the environment.
 */
public interface User
{
}
