package com.atlassian.rm.common.bridges.jira.threading;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs work on an executor's thread as the user who started it: the work sees that user as logged in, and the
 * thread is left with no user afterwards.
 */
@Component ("com.atlassian.rm.common.bridges.jira.threading.JiraSafeThreadService")
class JiraSafeThreadService
{
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    JiraSafeThreadService(final JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
    }

    <T> Future<T> execute(final ExecutorService executorService, final Callable<T> callable)
    {
        // Read here on the submitting thread, because the work runs on another thread that does
        // not carry the caller's user.
        final ApplicationUser user = authenticationContext.getLoggedInUser();
        return executorService.submit(() ->
        {
            // When no one was logged in, user is null and the work runs with no user.
            authenticationContext.setLoggedInUser(user);
            try
            {
                return callable.call();
            }
            finally
            {
                // In finally, so a pooled thread keeps no user even when the work throws.
                authenticationContext.clearLoggedInUser();
            }
        });
    }
}
