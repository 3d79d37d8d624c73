package com.atlassian.rm.jpo.env.issuesource;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;

/**
 * Checks the sources a plan takes its issues from.
 */
public interface EnvironmentIssueSourceService
{
    /**
     * True when the board, project or filter the source names no longer exists.
     */
    boolean isIssueSourceDeleted(IssueSourceDescription source) throws EnvironmentServiceException;
}
