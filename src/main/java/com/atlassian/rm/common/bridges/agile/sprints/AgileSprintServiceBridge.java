/*
 * Declares the agile add-on's board-level sprint operations for an acting user: create, update,
 * delete and swap sprints, list them by state, read one without a permission check, and read
 * completed velocities per sprint. Sprints travel as AgileSprint values, and every call may fail
 * with AgileServiceOutcomeException or AgileNotAvailableException.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Set;

/**
 * Bridge to the agile add-on's sprints of a board.
 */
public interface AgileSprintServiceBridge
{
    /**
     * The board id is a boxed Long here, as in getSprintVelocities, while the other board reads
     * take a primitive long.
     */
    AgileSprint createSprint(ApplicationUser applicationUser, Long boardId, AgileSprint agileSprintData, Set<Issue> issues)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    void deleteSprint(ApplicationUser applicationUser, long sprintId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * This read and tryFindSprintsWithoutPermissionCheck have the same signatures as on
     * AgileSprintManagerBridge.
     */
    Optional<AgileSprint> getSprintWithoutPermissionCheck(long sprintId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * Permission-checked counterpart of tryFindSprintsWithoutPermissionCheck; it declares no
     * AgileCustomFieldNotAvailableException.
     */
    List<AgileSprint> findSprints(ApplicationUser applicationUser, long boardId, Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    List<AgileSprint> tryFindSprintsWithoutPermissionCheck(ApplicationUser user, long boardId, Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException;

    /**
     * Completed velocity by sprint id, for the board's sprints.
     */
    ImmutableMap<Long, Double> getSprintVelocities(ApplicationUser applicationUser, Long boardId)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    AgileSprint updateSprint(ApplicationUser applicationUser, AgileSprint agileSprint)
            throws AgileServiceOutcomeException, AgileNotAvailableException;

    /**
     * Both sprints are passed whole rather than by id, unlike deleteSprint.
     */
    void swapSprints(ApplicationUser applicationUser, AgileSprint agileSprint1, AgileSprint agileSprint2)
            throws AgileServiceOutcomeException, AgileNotAvailableException;
}
