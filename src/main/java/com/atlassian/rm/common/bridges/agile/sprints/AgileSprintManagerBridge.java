/*
 * Declares sprint reads that bypass the user's permission check: one sprint by id, returned as a
 * Guava Optional, and a board's sprints filtered by state.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * Bridge to the agile add-on's sprint manager: sprint reads without the user's permission check.
 */
public interface AgileSprintManagerBridge
{
    Optional<AgileSprint> getSprintWithoutPermissionCheck(long sprintId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * Still takes a user although the permission check is skipped, and unlike the single-sprint
     * read it can also throw AgileCustomFieldNotAvailableException.
     */
    List<AgileSprint> tryFindSprintsWithoutPermissionCheck(ApplicationUser user, long boardId, Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException;
}
