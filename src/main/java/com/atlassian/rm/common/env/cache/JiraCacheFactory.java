/*
 * Implements the environment cache factory on top of the host's cache factory bridge. Each call
 * fetches the bridge from the injected proxy, forwards the request and wraps the returned bridge
 * cache in an adapter of the environment's cache interface. signalNewRequest is forwarded
 * unchanged, so whatever request boundary the bridge keeps applies to every cache made here. The
 * adapter holds no state of its own, and reads, stores and loads all go to the bridge cache.
 */
package com.atlassian.rm.common.env.cache;

import com.atlassian.rm.common.basics.Loader;
import com.atlassian.rm.common.bridges.jira.cache.CacheFactoryBridgeProxy;
import com.atlassian.rm.common.bridges.jira.cache.LoadFunction;
import com.atlassian.rm.common.bridges.jira.cache.RequestCacheBridge;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Request caches of the host, through the cache factory bridge.
 */
@Component("com.atlassian.rm.common.env.cache.JiraCacheFactory")
class JiraCacheFactory implements EnvironmentCacheFactory
{
    private final CacheFactoryBridgeProxy cacheFactoryBridgeProxy;

    @Autowired
    JiraCacheFactory(final CacheFactoryBridgeProxy cacheFactoryBridgeProxy)
    {
        this.cacheFactoryBridgeProxy = cacheFactoryBridgeProxy;
    }

    @Override
    public void signalNewRequest()
    {
        // Forwarded as is; the factory itself tracks no request boundary.
        cacheFactoryBridgeProxy.get().signalNewRequest();
    }

    @Override
    public <T> EnvironmentRequestCache<T> createRequestCache(final String id, final int tryExpireSecondsAfterAccess)
    {
        // The id and the expiry seconds reach the bridge unchanged; the two overloads differ only
        // in whether an expiry is given.
        return wrap(cacheFactoryBridgeProxy.get().<T>createRequestCache(id, tryExpireSecondsAfterAccess));
    }

    @Override
    public <T> EnvironmentRequestCache<T> createRequestCache(final String id)
    {
        return wrap(cacheFactoryBridgeProxy.get().<T>createRequestCache(id));
    }

    /**
     * Static, so the adapter captures only the bridge cache and not the factory.
     */
    private static <T> EnvironmentRequestCache<T> wrap(final RequestCacheBridge<T> cache)
    {
        return new EnvironmentRequestCache<T>()
        {
            @Override
            public Optional<T> get()
            {
                return cache.get();
            }

            @Override
            public T getOrLoad(final Loader<T> loader) throws Exception
            {
                // Adapts the environment's Loader to the bridge's LoadFunction. Both load methods
                // declare Exception, so the loader's checked exceptions can pass through.
                return cache.getOrLoad(new LoadFunction<T>()
                {
                    @Override
                    public T load() throws Exception
                    {
                        return loader.load();
                    }
                });
            }

            @Override
            public void store(final T value)
            {
                cache.store(value);
            }
        };
    }
}
