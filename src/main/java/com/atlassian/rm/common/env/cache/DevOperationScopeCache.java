/*
 * Keeps one value per operation id, reading the id from the shared DevOperationScope on every
 * call, so a new id after signalNewRequest starts with an empty slot. A thread with no id neither
 * reads nor writes: get returns absent and store drops the value. Values sit in a Guava cache
 * keyed by id, optionally expiring after a period without access.
 */
package com.atlassian.rm.common.env.cache;

import com.atlassian.rm.common.basics.Loader;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

class DevOperationScopeCache<T> implements EnvironmentRequestCache<T> {
	
	private final Cache<String, T> cache;
	
	private final DevOperationScope scope;

	
	DevOperationScopeCache(DevOperationScope scope, int expireSecondsAfterAccess) {
		this.scope = scope;
		this.cache = CacheBuilder.newBuilder().expireAfterAccess(expireSecondsAfterAccess, TimeUnit.SECONDS).build();
	}
	DevOperationScopeCache(DevOperationScope scope) {
		this.scope = scope;
		this.cache = CacheBuilder.newBuilder().build();
	}
	
	@Override
	public Optional<T> get() {
		Optional<String> scopeId = scope.getId();
		if (!scopeId.isPresent()) {
			return Optional.absent();
		}
		return Optional.fromNullable(cache.getIfPresent(scopeId.get()));
	}

	@Override
	public T getOrLoad(Loader<T> loader) throws Exception {
		Optional<T> cached = get();
		if (cached.isPresent()) {
			return cached.get();
		}
		// A null result is returned but not stored, so the loader runs again on the next call
		// under the same operation id.
		T loaded = loader.load();
		if (loaded != null) {
			store(loaded);
		}
		return loaded;
	}

	@Override
	public void store(T value) {
		Optional<String> scopeId = scope.getId();
		if (!scopeId.isPresent()) {
			return;
		}
		cache.put(scopeId.get(), value);		
	}
}
