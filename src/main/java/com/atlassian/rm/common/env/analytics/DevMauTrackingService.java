/*
 * Satisfies the request-tracking contract in development by making tagCurrentRequest do nothing,
 * so callers can tag every request without checks.
 */
package com.atlassian.rm.common.env.analytics;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.analytics.DevMauTrackingService")
class DevMauTrackingService implements EnvironmentMauTrackingService {
	@Override
	public void tagCurrentRequest() {
		// no tracking in development
	}
	
}
