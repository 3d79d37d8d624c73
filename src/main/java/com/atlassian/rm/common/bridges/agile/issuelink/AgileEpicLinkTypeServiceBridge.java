package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;

/**
 * Bridge to the issue link type that links epics to their issues.
 */
public interface AgileEpicLinkTypeServiceBridge
{
    /**
     * Callers must handle AgileNotAvailableException when the agile add-on cannot supply the link
     * type.
     */
    IssueLinkType getEpicLinkType() throws AgileNotAvailableException;
}
