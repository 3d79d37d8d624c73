package com.atlassian.rm.jpo.env.sprints;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Set;

/**
 * Moves issues between the agile add-on's sprints and the backlog.
 */
public interface EnvironmentAgileSprintIssueService
{
    void moveIssuesToSprint(long sprintId, Set<Long> issueIds) throws EnvironmentServiceException;

    /**
     * Takes no sprint id; the issues go to the backlog.
     */
    void moveIssuesToBacklog(Set<Long> issueIds) throws EnvironmentServiceException;
}
