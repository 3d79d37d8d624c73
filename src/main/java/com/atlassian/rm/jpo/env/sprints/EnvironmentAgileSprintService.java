package com.atlassian.rm.jpo.env.sprints;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the agile add-on's sprints.
 */
public interface EnvironmentAgileSprintService
{
    /**
     * Absent when no sprint has that id.
     */
    Optional<AgileSprint> getSprintWithoutPermissionCheck(long sprintId) throws EnvironmentServiceException;

    List<AgileSprint> findSprints(Long boardId, Set<AgileSprint.State> states) throws EnvironmentServiceException;

    /**
     * Takes the same board and state filter as findSprints.
     */
    List<AgileSprint> findSprintsWithoutPermissionCheck(Long boardId, Set<AgileSprint.State> states) throws EnvironmentServiceException;

    /**
     * The velocity of each of the board's sprints, by sprint id.
     */
    Map<Long, Double> getSprintVelocities(Long boardId) throws EnvironmentServiceException;
}
