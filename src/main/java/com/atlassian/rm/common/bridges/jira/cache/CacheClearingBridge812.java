/*
 * Clears cached data for the current request in three steps, in this order: it flushes the
 * permission scheme entities, calls clearRequestCache on the authentication context, and then
 * clears all request caches through RequestCacheController.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.jira.cache.request.RequestCacheController;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * Creates a bridge for the CacheClearingBridge.
 */
@Component ("com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridge812")
@SupportedVersions (all = true)
@SuppressWarnings ("CheckReturnValue")
class CacheClearingBridge812
        implements CacheClearingBridge
{
    private static final Log LOGGER = Log.with(CacheClearingBridge812.class);

    @Override
    public void clearRequestCaches() throws Exception
    {
        // Any failure in the first step, including an Error, is logged at info level and
        // swallowed, so the later steps still run.
        try
        {
            ComponentAccessor.getPermissionSchemeManager().flushSchemeEntities();
        }
        catch (Throwable t)
        {
            LOGGER.info("Failed to clear permission scheme manager cache");
        }

        // If the reflective lookup or the invocation throws, the exception leaves this method
        // through its throws clause.
        final JiraAuthenticationContext authenticationContext = ComponentAccessor.getJiraAuthenticationContext();

        // clearRequestCache is looked up reflectively on the runtime implementation
        authenticationContext.getClass()
                .getMethod("clearRequestCache")
                .invoke(authenticationContext);

        // This step runs only if the reflective call above succeeded.
        RequestCacheController.clearAll();
    }
}
