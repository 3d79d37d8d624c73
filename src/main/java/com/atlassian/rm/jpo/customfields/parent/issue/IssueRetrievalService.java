/*
 * Looks issues up by key or id through the environment issue service and turns a lookup failure
 * into absent. getByKeyWithValidation builds on getByKey and tells apart a blank key, which stays
 * absent, and a key that names no issue, which throws.
 */
package com.atlassian.rm.jpo.customfields.parent.issue;

import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.google.common.base.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the issues a Parent Link names, as the current user: an issue the user cannot see is not found.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.issue.IssueRetrievalService")
public class IssueRetrievalService
{
    private final EnvironmentIssueService issueService;

    @Autowired
    public IssueRetrievalService(final EnvironmentIssueService issueService)
    {
        this.issueService = issueService;
    }

    public Optional<SimpleIssueAttributes> getByKey(final Optional<String> issueKey)
    {
        // orNull and then isBlank make absent, empty and whitespace-only keys all give absent
        // without calling the service.
        if (StringUtils.isBlank(issueKey.orNull()))
        {
            return Optional.absent();
        }
        try
        {
            return Optional.of(issueService.getSimpleIssueAttributes(issueKey.get()));
        }
        catch (final EnvironmentIssueServiceException e)
        {
            // A service failure counts as not found, and the exception is dropped.
            return Optional.absent();
        }
    }

    /**
     * Like {@link #getByKey}; a key that names no issue fails the field's validation.
     */
    public Optional<SimpleIssueAttributes> getByKeyWithValidation(final Optional<String> issueKey) throws FieldValidationException
    {
        final Optional<SimpleIssueAttributes> issue = getByKey(issueKey);
        // Only a non-blank key can fail: Optional.of("ABC-1") with no issue found throws, while
        // Optional.of(" ") returns absent.
        if (!issue.isPresent() && !StringUtils.isBlank(issueKey.orNull()))
        {
            throw new FieldValidationException("Issue '" + issueKey.get() + "' could not be found");
        }
        return issue;
    }

    public Optional<SimpleIssueAttributes> getById(final Optional<Long> issueId)
    {
        if (!issueId.isPresent())
        {
            return Optional.absent();
        }
        try
        {
            // Failures are handled as in getByKey, but only absence is checked here; ids get no
            // blank test.
            return Optional.of(issueService.getSimpleIssueAttributes(issueId.get()));
        }
        catch (final EnvironmentIssueServiceException e)
        {
            return Optional.absent();
        }
    }
}
