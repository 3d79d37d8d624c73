/*
 * Creates request caches that all share one injected OperationScope. signalNewRequest gives that
 * scope a new random id, and each cache is built on the same scope object, with or without an
 * expiry after access.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates a bridge for the CacheFactoryBridge.
 */
@Component ("com.atlassian.rm.common.bridges.jira.cache.CacheFactoryBridge812")
@SupportedVersions (all = true)
class CacheFactoryBridge812
        implements CacheFactoryBridge
{
    private final OperationScope operationScope;

    @Autowired
    CacheFactoryBridge812(final OperationScope operationScope)
    {
        this.operationScope = operationScope;
    }

    @Override
    public void signalNewRequest()
    {
        // This changes the shared scope, which every cache created here holds.
        operationScope.setNewRandomId();
    }

    @Override
    public <T> RequestCacheBridge<T> createRequestCache(String id, int expireSecondsAfterAccess)
    {
        // The id argument is not passed on; only the scope and the expiry in seconds reach the
        // cache.
        return new DefaultOperationScopeGuavaCache<>(operationScope,expireSecondsAfterAccess);
    }

    @Override
    public <T> RequestCacheBridge<T> createRequestCache(String id)
    {
        return new DefaultOperationScopeGuavaCache<>(operationScope);
    }
}
