/*
 * Reports a fixed signed-in user in development: every caller sees the same user key and is
 * treated as logged in.
 */
package com.atlassian.rm.common.env.meta;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.meta.DevAuthenticationContextService")
class DevAuthenticationContextService implements EnvironmentAuthenticationContextService {
	@Override
	public String getCurrentUserKey() {
		return "someUser";
	}

	@Override
	public boolean isLoggedIn() {
		return true;
	}
}
