/*
 * Passes every plugin permission check in development: check returns true for any set of
 * alternative permissions and never throws either of its declared exceptions.
 */
package com.atlassian.rm.common.env.permissions;

import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.permissions.DevPluginPermissionsService")
class DevPluginPermissionsService implements EnvironmentPluginPermissionsService {

	@Override
	public boolean check(PluginPermission.Or pluginPermissions) throws EnvironmentServiceException, EnvironmentPortfolio1NotAvailableException {
		return true;
	}

}
