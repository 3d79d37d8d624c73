package com.atlassian.rm.jpo.env.projects;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * Finds the projects that the issues of a plan's sources live in.
 */
public interface EnvironmentProjectAnalysisService
{
    /**
     * Absent when a source finds no issues.
     */
    Optional<Set<Long>> getProjectIdsForIssueSources(Iterable<? extends IssueSourceDescription> issueSourceDescriptions,
                                                     Optional<Long> projectLimit,
                                                     boolean ignorePermissions)
            throws EnvironmentServiceException, IssueSourceTranslationException, ProjectLimitExceededException;
}
