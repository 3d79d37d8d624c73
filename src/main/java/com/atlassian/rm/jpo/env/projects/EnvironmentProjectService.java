package com.atlassian.rm.jpo.env.projects;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;
import java.util.Set;

/**
 * Reads the environment's projects.
 */
public interface EnvironmentProjectService
{
    /**
     * The current user's projects whose name or key contains the text; all of them for null.
     */
    List<JiraProject> findProjects(String searchString) throws EnvironmentServiceException;

    /**
     * Counts projects regardless of the search text that findProjects takes.
     */
    long getProjectCount() throws EnvironmentServiceException;

    /**
     * Takes any Iterable of ids, so a list or a set can be passed.
     */
    List<JiraProject> getProjectsByIdWithoutPermissionCheck(Iterable<Long> ids) throws EnvironmentServiceException;

    /**
     * The ids of the unarchived versions of the projects.
     */
    List<Long> getVersionIdsForProjectsWithoutPermissions(Iterable<Long> ids) throws EnvironmentServiceException;

    Set<Long> getBrowsableProjectIds() throws EnvironmentServiceException;

    /**
     * Returns one flat list for all the given projects.
     */
    List<JiraComponent> getProjectComponents(Iterable<Long> projectIds) throws EnvironmentServiceException;
}
