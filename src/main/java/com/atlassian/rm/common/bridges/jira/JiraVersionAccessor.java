/*
 * Supplies the running Jira version by reading the JIRA_VERSION application property and parsing
 * it into a Version on every call, so nothing is cached between calls.
 */
package com.atlassian.rm.common.bridges.jira;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.rm.common.bridges.api.ApiVersionAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.api.VersionNotAvailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraVersionAccessor implements ApiVersionAccessor, SimpleJiraVersionAccessor {

	private final ApplicationProperties properties;

	@Autowired
	public JiraVersionAccessor(final ApplicationProperties properties) {
		this.properties = properties;
	}

	@Override
	public Version getVersion() throws VersionNotAvailableException {
		// The raw property string goes straight into the Version constructor, with no null or
		// format check in this method.
		String versionString = properties.getString(APKeys.JIRA_VERSION);
		return new Version(versionString);
	}
}
