package com.atlassian.rm.common.plugin.issue;

import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The address of an issue's page in the environment: its base URL, "/browse/" and the issue key.
 */
@Component("com.atlassian.rm.common.plugin.issue.IssueUrlService")
public class IssueUrlService
{
    private final ApplicationPropertiesAccessor applicationProperties;

    @Autowired
    public IssueUrlService(final ApplicationPropertiesAccessor applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    public String getIssueUrl(final String issueKey)
    {
        // With a base URL set, key ABC-1 gives that URL plus "/browse/ABC-1"; without one the
        // result is just "/browse/ABC-1".
        return applicationProperties.getPropertyValueOrDefault("jira.baseurl").or("") + "/browse/" + issueKey;
    }
}
