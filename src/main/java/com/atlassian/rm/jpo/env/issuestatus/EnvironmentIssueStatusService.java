package com.atlassian.rm.jpo.env.issuestatus;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Reads the environment's workflow statuses; a status is completed when its category is "done".
 */
public interface EnvironmentIssueStatusService
{
    List<IssueStatus> getAllIssueStatuses() throws DataValidationException;

    List<IssueStatus> getIssueStatuses(Set<String> ids) throws DataValidationException;

    /**
     * Status ids come back as longs here, while IssueStatus ids are strings.
     */
    Collection<Long> getCompletedStatuses();

    Collection<Long> getIncompletedStatuses();

    boolean isStatusCompleted(IssueStatus issueStatus);
}
