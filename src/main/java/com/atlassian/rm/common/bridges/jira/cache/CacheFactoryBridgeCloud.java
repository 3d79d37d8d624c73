/*
 * Adapts VCache request caches to RequestCacheBridge, with each bridge holding a single value.
 * createRequestCache fetches the request cache named by id and wraps it in an anonymous bridge.
 * get, getOrLoad and store all read or write one entry under the fixed KEY. The expiry argument
 * and signalNewRequest have no effect, so a value lives as long as VCache keeps the request cache.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.vcache.RequestCache;
import com.atlassian.vcache.VCacheFactory;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.cache.CacheFactoryBridgeCloud")
@SupportedVersions(all = true)
class CacheFactoryBridgeCloud implements CacheFactoryBridge
{
    /**
     * Every bridge uses this same entry name. Bridges with different ids stay apart because their
     * caches differ, while bridges with the same id share one value.
     */
    private final static String KEY = "key";

    private final VCacheFactory factory;

    @Autowired
    CacheFactoryBridgeCloud(VCacheFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public void signalNewRequest()
    {
        // NO-OP
    }

    @Override
    public <T> RequestCacheBridge<T> createRequestCache(String id, int expireSecondsAfterAccess)
    {
        return createRequestCache(id);
    }

    @Override
    public <T> RequestCacheBridge<T> createRequestCache(String id)
    {
        final RequestCache<String, T> vCache = factory.getRequestCache(id);

        return new RequestCacheBridge<T>()
        {
            @Override
            public Optional<T> get()
            {
                // Converts the java.util.Optional from VCache into a Guava Optional by going
                // through null.
                return Optional.fromNullable(vCache.get(KEY).orElse(null)); // vCache already give Optional
            }

            @Override
            public T getOrLoad(LoadFunction<T> loader) throws Exception
            {
                T cached = vCache.get(KEY).orElse(null); // vCache already give Optional
                // A missing entry is detected by null, so the loader runs whenever nothing is
                // stored under KEY.
                if (cached != null)
                {
                    return cached;
                }
                else
                {
                    // If the loader throws, the exception propagates and nothing is stored.
                    T loaded = loader.load();

                    // store the value in the cache for subsequent access
                    store(loaded);

                    return loaded;
                }
            }

            @Override
            public void store(T value)
            {
                vCache.put(KEY, value);
            }
        };
    }

}
