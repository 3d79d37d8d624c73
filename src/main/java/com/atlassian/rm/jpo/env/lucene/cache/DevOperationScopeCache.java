/*
 * Caches at most one value per operation id, using the current thread's id from DevOperationScope
 * as the Guava cache key. With no id set, get returns absent and store drops the value. getOrLoad
 * combines the two: it tries get first and calls the loader only on a miss.
 */
package com.atlassian.rm.jpo.env.lucene.cache;

import com.atlassian.rm.common.basics.Loader;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

class DevOperationScopeCache<T> implements EnvironmentRequestCache<T>
{
    private final Cache<String, T> cache;
    private final DevOperationScope scope;

    DevOperationScopeCache(final DevOperationScope scope, final int expireSecondsAfterAccess)
    {
        this.scope = scope;
        // An entry that goes unread and unwritten for the given number of seconds is evicted,
        // which removes slots left behind by ids from past requests.
        cache = CacheBuilder.newBuilder().expireAfterAccess(expireSecondsAfterAccess, TimeUnit.SECONDS).build();
    }

    DevOperationScopeCache(final DevOperationScope scope)
    {
        this.scope = scope;
        // There is no expiry and no size limit, so entries for old ids stay until this cache
        // object itself is discarded.
        cache = CacheBuilder.newBuilder().build();
    }

    @Override
    public Optional<T> get()
    {
        Optional<String> scopeId = scope.getId();
        if (!scopeId.isPresent())
        {
            return Optional.absent();
        }
        return Optional.fromNullable(cache.getIfPresent(scopeId.get()));
    }

    @Override
    public T getOrLoad(final Loader<T> loader) throws Exception
    {
        // If the thread has no id, get is absent and store does nothing, so the loader runs again
        // on every call.
        Optional<T> cached = get();
        if (cached.isPresent())
        {
            return cached.get();
        }

        // A null from the loader is returned but not stored, since Guava's Cache.put rejects it.
        T loaded = loader.load();
        if (loaded != null)
        {
            store(loaded);
        }

        return loaded;
    }

    @Override
    public void store(final T value)
    {
        Optional<String> scopeId = scope.getId();
        if (!scopeId.isPresent())
        {
            return;
        }
        cache.put(scopeId.get(), value);
    }
}
