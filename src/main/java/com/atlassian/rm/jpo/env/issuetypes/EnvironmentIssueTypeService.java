/*
 * Read-only lookups over issue types: by project, by id, by name, all of them, split by sub-task
 * flag, and the epic and story types.
 */
package com.atlassian.rm.jpo.env.issuetypes;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Reads the environment's issue types.
 */
public interface EnvironmentIssueTypeService
{
    Collection<IssueType> getIssueTypesForProjects(List<Long> projectIds);

    List<IssueType> getIssueTypes(IssueTypeIdsRequest request);

    /**
     * Takes one id as text and returns at most one type.
     */
    Optional<IssueType> getIssueTypes(String id);

    Optional<IssueType> getIssueTypeWithName(String name);

    List<IssueType> getAllIssueTypes();

    List<IssueType> getAllNonSubTaskIssueTypes();

    Set<IssueType> getAllSubTaskIssueTypes();

    /**
     * The agile add-on's epic type; absent without the add-on.
     */
    Optional<IssueType> getEpicIssueType();

    Optional<IssueType> getStoryIssueType();
}
