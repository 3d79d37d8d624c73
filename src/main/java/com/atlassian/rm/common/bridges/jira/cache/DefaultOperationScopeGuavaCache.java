/*
 * Keeps one value per request in a Guava cache keyed by the calling thread's OperationScope id:
 * get reads under the current id, store writes under it, and getOrLoad loads and stores on a miss.
 * With no id on the thread nothing is read or written, so getOrLoad then runs the loader every
 * time. The cache is shared, and only the ids keep requests apart.
 */
package com.atlassian.rm.common.bridges.jira.cache;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

class DefaultOperationScopeGuavaCache<T> implements RequestCacheBridge<T>
{
    private final Cache<String, T> cache;
    private final OperationScope scope;

    DefaultOperationScopeGuavaCache(final OperationScope scope, final int expireSecondsAfterAccess)
    {
        this.scope = scope;
        // Entries expire after that many seconds without a read or write; for example, 60 drops a
        // value one minute after its last use.
        this.cache = CacheBuilder.newBuilder().expireAfterAccess(expireSecondsAfterAccess, TimeUnit.SECONDS).build();
    }

    /**
     * Without expiry, the values of old scope ids stay until the cache itself is discarded.
     */
    DefaultOperationScopeGuavaCache(final OperationScope scope)
    {
        this.scope = scope;
        this.cache = CacheBuilder.newBuilder().build();
    }

    @Override
    public Optional<T> get()
    {
        final Optional<String> scopeId = scope.getId();
        if (!scopeId.isPresent())
        {
            return Optional.absent();
        }
        return Optional.fromNullable(cache.getIfPresent(scopeId.get()));
    }

    @Override
    public T getOrLoad(final LoadFunction<T> loader) throws Exception
    {
        final Optional<T> cached = get();
        if (cached.isPresent())
        {
            return cached.get();
        }
        // A loader that returns null is called again on each access, because store skips nulls and
        // get then misses.
        final T loaded = loader.load();
        store(loaded);
        return loaded;
    }

    /**
     * A null value is not cached.
     */
    @Override
    public void store(final T value)
    {
        final Optional<String> scopeId = scope.getId();
        if (scopeId.isPresent() && value != null)
        {
            cache.put(scopeId.get(), value);
        }
    }
}
