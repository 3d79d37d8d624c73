// Stand-in for the host's shared access layer: the host application's properties.
package com.atlassian.sal.api;

public interface ApplicationProperties
{
    /**
     * The address the host is reached at, without a trailing slash.
     */
    String getBaseUrl();
}
