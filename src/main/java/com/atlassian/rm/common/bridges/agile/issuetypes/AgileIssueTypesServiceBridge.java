/*
 * Returns the story issue type and the epic issue type. Each lookup can fail because the add-on
 * cannot be reached or because its service answers with errors.
 */
package com.atlassian.rm.common.bridges.agile.issuetypes;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Bridge to the issue types the agile add-on manages.
 */
public interface AgileIssueTypesServiceBridge
{
    IssueType getStoryIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException;

    IssueType getEpicIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException;
}
