/*
 * Carries the result of a version update as one value, the request that undoes it, stored and
 * returned as given.
 */
package com.atlassian.rm.jpo.env.projects.data;

public class JiraVersionUpdateResult
{
    private final JiraVersionUpdateRequest rollbackRequest;

    public JiraVersionUpdateResult(final JiraVersionUpdateRequest rollbackRequest)
    {
        this.rollbackRequest = rollbackRequest;
    }

    /**
     * The request that restores what the update changed.
     */
    public JiraVersionUpdateRequest getRollbackRequest()
    {
        return rollbackRequest;
    }
}
