/*
 * Supplies request caches keyed by the calling thread's operation id. signalNewRequest gives the
 * thread a fresh random id, and every cache made here reads and writes under whatever id the
 * thread holds. Values stored under an earlier id therefore stop being visible once the id
 * changes.
 */
package com.atlassian.rm.jpo.env.lucene.cache;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.lucene.cache.DevCacheFactory")
class DevCacheFactory implements EnvironmentCacheFactory
{
    private final DevOperationScope devOperationScope;

    @Autowired
    public DevCacheFactory(final DevOperationScope devOperationScope)
    {
        this.devOperationScope = devOperationScope;
    }

    @Override
    public void signalNewRequest()
    {
        devOperationScope.setNewRandomId();
    }

    @Override
    public <T> EnvironmentRequestCache<T> createRequestCache(final String id, final int tryExpireSecondsAfterAccess)
    {
        // The id argument is not used. Every cache shares the one scope, so all of them switch to
        // a new slot together when signalNewRequest runs.
        return new DevOperationScopeCache<T>(devOperationScope, tryExpireSecondsAfterAccess);
    }

    @Override
    public <T> EnvironmentRequestCache<T> createRequestCache(final String id)
    {
        return new DevOperationScopeCache<T>(devOperationScope);
    }
}
