package com.atlassian.rm.common.bridges.jira.issue.properties;

import com.google.common.base.Optional;

/**
 * Reads and writes issue properties as the logged-in user; missing and archived issues have none.
 */
public interface IssuePropertyServiceBridge
{
    /**
     * With skipPermissionChecks true the logged-in user's permissions are not checked.
     */
    Optional<String> getProperty(long issueId, String propertyKey, boolean skipPermissionChecks);

    void setProperty(long issueId, String propertyKey, String propertyValue, boolean skipPermissionChecks);
}
