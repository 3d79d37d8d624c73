/*
 * Callback contract to reindex one issue or issue link in a scenario; both methods may throw any
 * Exception.
 */
package com.atlassian.rm.jpo.issueloading;

public interface IssueScenarioOperationsServiceListener
{
    public void reindexIssue(long scenarioId, String issueKey, long scenarioIssueId)
            throws Exception;

    public void reindexIssueLink(long scenarioId, String linkTypeKey, long scenarioLinkId)
            throws Exception;
}
