/*
 * Empties the per-request caches of the current request in one call. It first flushes the
 * permission scheme manager's entities, and a failure there is logged and ignored. It then calls
 * clearRequestCache on the authentication context by reflection. Finally it empties every request
 * cache that the VCache service reports. Exceptions from the reflective call or from the cache
 * steps propagate to the caller.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.vcache.VCacheFactory;
import com.atlassian.vcache.internal.core.service.AbstractVCacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.cache.CacheClearingBridgeCloud")
@SupportedVersions (all = true)
class CacheClearingBridgeCloud implements CacheClearingBridge
{
    private static final Log LOGGER = Log.with(CacheClearingBridgeCloud.class);
    private final VCacheFactory factory;

    @Autowired
    CacheClearingBridgeCloud(final VCacheFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public void clearRequestCaches() throws Exception
    {
        try
        {
            // Any Throwable here, including errors, is swallowed and logged at info, so the
            // remaining caches are still cleared.
            ComponentAccessor.getPermissionSchemeManager().flushSchemeEntities();
        }
        catch (Throwable t)
        {
            LOGGER.info("Failed to clear permission scheme manager cache");
        }

        // now let's clear all the other caches
        JiraAuthenticationContext authenticationContext = ComponentAccessor.getJiraAuthenticationContext();
        // The method is looked up on the runtime class of the context. Any NoSuchMethodException,
        // or an exception thrown inside the method, leaves clearRequestCaches.
        authenticationContext.getClass().getMethod("clearRequestCache").invoke(authenticationContext);
        // The cast gives access to allRequestCacheDetails, which VCacheFactory does not declare. A
        // component of another type fails here with ClassCastException.
        AbstractVCacheService abstractCacheFactory = (AbstractVCacheService) ComponentAccessor.getComponent(VCacheFactory.class);

        // Cache names come from the component looked up above, but each cache is emptied through
        // the injected factory.
        for (String cacheKey : abstractCacheFactory.allRequestCacheDetails().keySet()) {
            factory.getRequestCache(cacheKey).removeAll();
        }
    }
}
