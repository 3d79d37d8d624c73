package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Creates, changes and finds the environment's issues, as the current user.
 */
public interface EnvironmentIssueService
{
    /**
     * Returns the id of the new issue.
     */
    long createIssue(EnvironmentIssue issue) throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException,
            NoParentForSubtaskException, SubtaskInWrongProjectException, EnvironmentServiceException;

    /**
     * Writes the issue's defined fields; fix versions among the excluded versions are kept.
     */
    void updateIssue(EnvironmentIssue environmentIssue, Set<Long> excludedVersions) throws EnvironmentIssueServiceException,
            IssueRequiredFieldsMissingException, EnvironmentServiceException;

    /**
     * The issues with the given ids, given as text.
     */
    List<IssueStub> findIssues(Collection<String> itemKeys) throws EnvironmentIssueServiceException;

    /**
     * Matches any of the types and the text, either as a summary or as an exact key; with neither
     * filter, every issue up to the limit matches.
     */
    List<IssueStub> findIssues(List<Long> issueTypes, Optional<String> summaryOrKey, int limit) throws EnvironmentIssueServiceException;

    /**
     * The JQL is parsed as the current user, so invalid JQL throws before any search runs; an
     * absent limit returns every match.
     */
    List<IssueStub> findIssuesByJql(String jql, Optional<Integer> limit) throws EnvironmentIssueServiceException;

    /**
     * The ids of the issues whose field (named by its JQL clause name) holds one of the values.
     */
    Collection<Long> findIssueIdsWhereFieldInList(String fieldClauseName, Collection<Long> values)
            throws EnvironmentIssueServiceException;

    /**
     * Throws when the issue cannot be loaded as the current user.
     */
    SimpleIssueAttributes getSimpleIssueAttributes(long id) throws EnvironmentIssueServiceException;

    SimpleIssueAttributes getSimpleIssueAttributes(String key) throws EnvironmentIssueServiceException;

    /**
     * True when the current user can see an issue with this key.
     */
    boolean doesIssueExist(String issueKey);

    /**
     * True when the current user can see an issue with this id.
     */
    boolean doesIssueExist(long issueId);

    /**
     * The id of the epic the issue belongs to.
     */
    java.util.Optional<Long> getEpicLinkId(long issueId) throws EnvironmentServiceException;

    /**
     * The id of the issue's parent when the issue is a sub-task.
     */
    java.util.Optional<Long> getSubTaskParentId(long issueId) throws EnvironmentServiceException;

    /**
     * An issue cannot be made its own parent; any failure is thrown with a fixed message.
     */
    void setSubTaskParent(long issueId, long parentId) throws EnvironmentIssueServiceException;

    void setEpicLink(long storyId, long epicId) throws EnvironmentIssueServiceException;

    /**
     * Removes the story from whatever epic it now has.
     */
    void removeEpicRelation(long storyId) throws EnvironmentIssueServiceException;
}
