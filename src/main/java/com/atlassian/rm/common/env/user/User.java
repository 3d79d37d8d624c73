package com.atlassian.rm.common.env.user;

/**
 * A user of the environment.
 */
public interface User
{
}
