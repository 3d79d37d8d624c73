/*
 * Holds one operation id per thread in a ThreadLocal. setNewRandomId replaces the calling thread's
 * id with a new random UUID and returns it, while getId reports absent until that thread has been
 * given an id.
 */
package com.atlassian.rm.common.env.cache;

import com.google.common.base.Optional;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.cache.DevOperationScope")
class DevOperationScope {
	
	private final ThreadLocal<String> threadScope = new ThreadLocal<String>();

	Optional<String> getId() {
		return Optional.fromNullable(threadScope.get());
	}

	private void setId(String operationScopeId) {
		threadScope.set(operationScopeId);
	}

	String setNewRandomId() {
		String id = UUID.randomUUID().toString();
		setId(id);
		return id;
	}
}
