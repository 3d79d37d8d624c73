package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

import java.util.Set;

/**
 * Bridge to the agile add-on's issue data search.
 */
public interface AgileIssueDataServiceBridge
{
    /**
     * The sprints (by id) of the issues the query finds, searched without the user's issue security.
     */
    Set<Long> findSprintIdsOverrideSecurity(ApplicationUser user, Query query, CustomField sprintCustomField)
            throws AgileNotAvailableException, AgileServiceOutcomeException;
}
