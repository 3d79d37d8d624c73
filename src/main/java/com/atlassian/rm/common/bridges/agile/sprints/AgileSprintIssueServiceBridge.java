/*
 * Declares, per acting user, how issues move between sprints and the backlog and how an issue's
 * sprint ids are read; every operation can fail with AgileServiceOutcomeException or
 * AgileNotAvailableException.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

import java.util.Collection;
import java.util.Set;

/**
 * Bridge to the agile add-on's sprint membership of issues.
 */
public interface AgileSprintIssueServiceBridge
{
    /**
     * All issues in the set go to the one sprint given by its id.
     */
    void moveIssuesToSprint(ApplicationUser applicationUser, long sprintId, Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    void moveIssuesToBacklog(ApplicationUser applicationUser, Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * Sprints come back as bare ids, not as AgileSprint values.
     */
    Collection<Long> getSprintsForIssue(ApplicationUser applicationUser, Issue issue)
            throws AgileServiceOutcomeException, AgileNotAvailableException;
}
