/*
 * Reports whether the board, project or filter that an issue source points to still exists, by
 * looking it up through the board, project and filter services without permission checks. Custom
 * sources are never reported as deleted. For every other type, the source value is read as a
 * numeric id. A board counts as deleted when the board is missing, its filter id is missing, or
 * that filter is missing, so one board check can take up to three lookups.
 */
package com.atlassian.rm.jpo.env.issuesource;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.atlassian.rm.jpo.env.filters.EnvironmentFilterService;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link com.atlassian.rm.jpo.env.issuesource.EnvironmentIssueSourceService Environmental Service}
 * dealing with issues sources in JIRA.
 */
@Component("com.atlassian.rm.jpo.env.issuesource.JiraIssueSourceService")
class JiraIssueSourceService implements EnvironmentIssueSourceService
{
    private static final Log LOGGER = Log.with(JiraIssueSourceService.class);
    private final EnvironmentAgileBoardService agileBoardService;
    private final EnvironmentProjectService projectService;
    private final EnvironmentFilterService filterService;

    @Autowired
    JiraIssueSourceService(final EnvironmentAgileBoardService agileBoardService,
                           final EnvironmentProjectService projectService,
                           final EnvironmentFilterService filterService)
    {
        this.agileBoardService = agileBoardService;
        this.projectService = projectService;
        this.filterService = filterService;
    }

    @Override
    public boolean isIssueSourceDeleted(final IssueSourceDescription source) throws EnvironmentServiceException
    {
        // Custom is handled before parsing, so a Custom source's value is never read as a number.
        final IssueSourceType sourceType = source.getType();
        if (sourceType == IssueSourceType.Custom)
        {
            return false;
        }

        // Long.parseLong throws NumberFormatException for a value that is not a decimal long, e.g.
        // "abc", and nothing here catches it.
        final Long sourceId = Long.parseLong(source.getValue());

        if (sourceType == IssueSourceType.Board)
        {
            final Optional<AgileBoard> agileBoard = agileBoardService.getAgileBoardWithoutPermissionCheck(sourceId);
            if (!agileBoard.isPresent())
            {
                return true;
            }

            // A board that still exists can be unusable: board 10 with no filter id, or with a
            // filter id whose filter was removed, is reported as deleted.
            final Optional<Long> boardFilter = agileBoardService.getAgileBoardFilterWithoutPermissionCheck(sourceId);
            if (!boardFilter.isPresent())
            {
                return true;
            }

            return !filterService.getFilterWithoutPermissionCheck(boardFilter.get()).isPresent();
        }
        else if (sourceType == IssueSourceType.Project)
        {
            // The project service takes a list, so the single id is wrapped; an empty result means
            // no project with that id was found.
            return projectService.getProjectsByIdWithoutPermissionCheck(Lists.newArrayList(sourceId)).size() == 0;
        }
        else if (sourceType == IssueSourceType.Filter)
        {
            return !filterService.getFilterWithoutPermissionCheck(sourceId).isPresent();
        }

        // Reached only for a type other than the four handled above, for example a null type; the
        // warning is logged before the caller gets the IllegalArgumentException.
        final String errorString = String.format("Issue source with value %d is not a Board, Project or Filter./nIssue source is of type %s", sourceId, sourceType);
        LOGGER.warn(errorString);
        throw new IllegalArgumentException(errorString);
    }
}
