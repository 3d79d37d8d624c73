/*
 * Maps an optional issue to its type's icon URL by looking up the issue's type id in the
 * environment issue type service; every miss gives an empty string rather than null.
 */
package com.atlassian.rm.jpo.customfields.parent.issue;

import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The icon of an issue's type; empty without an issue or for an unknown type.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.issue.IssueIconTypeUrlService")
public class IssueIconTypeUrlService
{
    private final EnvironmentIssueTypeService issueTypeService;

    @Autowired
    public IssueIconTypeUrlService(final EnvironmentIssueTypeService issueTypeService)
    {
        this.issueTypeService = issueTypeService;
    }

    public String getTypeIconUrl(final Optional<SimpleIssueAttributes> issue)
    {
        if (!issue.isPresent())
        {
            return "";
        }
        final Optional<IssueType> type = issueTypeService.getIssueTypes(issue.get().getIssueTypeId());
        // An unknown type and a type whose icon URL is null both give "", so callers never receive
        // null.
        return type.isPresent() && type.get().getIconUrl() != null ? type.get().getIconUrl() : "";
    }
}
