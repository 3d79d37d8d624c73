/*
 * Reports the current user as a global administrator in every case during development.
 */
package com.atlassian.rm.common.env.permissions;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.permissions.DevGlobalPermissionsService")
class DevGlobalPermissionsService implements EnvironmentGlobalPermissionsService {
	@Override
	public boolean isCurrentUserAdmin() {
		return true;
	}
}
