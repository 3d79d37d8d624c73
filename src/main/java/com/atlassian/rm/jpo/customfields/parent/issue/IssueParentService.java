/*
 * Reads and writes a child issue's parent id through the environment's issue property service
 * under the PARENT_ID property. A write either stores the id or removes the property, and service
 * failures reach the caller as EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.customfields.parent.issue;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * An issue's Parent Link: the parent's id, kept in the issue's PARENT_ID property, as the current user.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.issue.IssueParentService")
public class IssueParentService
{
    private final EnvironmentIssuePropertyService issuePropertyService;

    @Autowired
    public IssueParentService(final EnvironmentIssuePropertyService issuePropertyService)
    {
        this.issuePropertyService = issuePropertyService;
    }

    public Optional<Long> getParentId(final long childId) throws EnvironmentServiceException
    {
        // The property service's Optional is passed on unchanged.
        return issuePropertyService.get(childId, IssueProperty.PARENT_ID);
    }

    /**
     * An absent parent removes the link.
     */
    public void setParentId(final long childId, final Optional<Long> parentId) throws EnvironmentServiceException
    {
        if (parentId.isPresent())
        {
            issuePropertyService.set(childId, parentId.get(), IssueProperty.PARENT_ID);
        }
        else
        {
            // Clearing the link removes the property; no value is stored for an absent parent.
            issuePropertyService.remove(childId, IssueProperty.PARENT_ID);
        }
    }
}
