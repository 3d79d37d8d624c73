/*
 * Creates request caches for development that are keyed by a thread-local operation id held in one
 * shared DevOperationScope. signalNewRequest gives the current thread a fresh id, so values stored
 * earlier on that thread are no longer found by later lookups.
 */
package com.atlassian.rm.common.env.cache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.cache.DevCacheFactory")
class DevCacheFactory implements EnvironmentCacheFactory {
	
	private final DevOperationScope devOperationScope;

	@Autowired
	public DevCacheFactory(
			DevOperationScope devOperationScope) {
		this.devOperationScope = devOperationScope;
	}

	@Override
	public void signalNewRequest() {
		devOperationScope.setNewRandomId();
	}

	@Override
	public <T> EnvironmentRequestCache<T> createRequestCache(String id, int tryExpireSecondsAfterAccess) {
		return new DevOperationScopeCache<T>(devOperationScope, tryExpireSecondsAfterAccess);
	}

	@Override
	public <T> EnvironmentRequestCache<T> createRequestCache(String id) {
		return new DevOperationScopeCache<T>(devOperationScope);
	}
}
