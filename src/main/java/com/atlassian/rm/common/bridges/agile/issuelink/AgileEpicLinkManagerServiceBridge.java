/*
 * Adds an issue to a given epic, or takes an issue out of its epic without naming which one.
 * Either call can fail because the add-on is unreachable or because its service reports errors.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.jira.issue.Issue;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Bridge to the agile add-on's epic membership of issues.
 */
public interface AgileEpicLinkManagerServiceBridge
{
    void associateIssueWithEpic(Issue epic, Issue toAssociate) throws AgileNotAvailableException, AgileServiceOutcomeException;

    void removeIssueFromEpic(Issue toRemove) throws AgileNotAvailableException, AgileServiceOutcomeException;
}
