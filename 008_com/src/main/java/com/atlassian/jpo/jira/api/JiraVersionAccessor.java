package com.atlassian.jpo.jira.api;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jpo.apis.ApiVersionAccessor;
import com.atlassian.jpo.apis.Version;
import com.atlassian.jpo.apis.VersionNotAvailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the running platform version from the application properties.
 */
@Component
public class JiraVersionAccessor implements ApiVersionAccessor {

	private final ApplicationProperties properties;

	@Autowired
	public JiraVersionAccessor(final ApplicationProperties properties) {
		this.properties = properties;
	}

	@Override
	public Version getVersion() throws VersionNotAvailableException {
		String versionString = properties.getString(APKeys.JIRA_VERSION);
		// A version such as "7.1.0-m01" is reduced to 7.1.0 before comparison.
		return new Version(versionString);
	}
}
