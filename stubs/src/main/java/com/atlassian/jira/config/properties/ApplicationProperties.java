// Stand-in for the issue tracker's API: the host's application properties.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties
{
    String getString(String key);
}
