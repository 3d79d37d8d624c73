package com.atlassian.rm.common.env.meta;

/**
 * The user of the current request.
 */
public interface EnvironmentAuthenticationContextService
{
    String getCurrentUserKey();

    boolean isLoggedIn();
}
