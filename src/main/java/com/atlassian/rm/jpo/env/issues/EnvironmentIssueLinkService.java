package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;

/**
 * Reads and changes the links between issues.
 */
public interface EnvironmentIssueLinkService
{
    List<Long> getIssueLinkTypeIds();

    List<IssueLinkType> getIssueLinkTypes();

    boolean isIssueLinkingEnabled();

    /**
     * Returns the id of the new link.
     */
    long addIssueLink(long sourceIssueId, long targetIssueId, long issueLinkType)
            throws EnvironmentServiceException, IssueLinkServiceException;

    boolean deleteIssueLink(long issueLinkId) throws EnvironmentServiceException, IssueLinkServiceException;

    boolean replaceWithOtherType(long issueLinkId, long issueLinkType) throws EnvironmentServiceException;

    List<IssueLink> get(List<Long> ids) throws EnvironmentServiceException;

    /**
     * getEpicLinkId relies on this list including links whose destination is the issue, and it
     * compares the ids as text.
     */
    List<IssueLink> getForIssueId(long issueId) throws EnvironmentServiceException;

    /**
     * The agile add-on's link type from an epic to its stories.
     */
    IssueLinkType getEpicStoryIssueLinkType() throws EnvironmentServiceException;

    /**
     * The epic-story link type first, then the sub-task link types.
     */
    List<IssueLinkType> getParentChildIssueLinkTypes() throws EnvironmentServiceException;
}
