/*
 * Adapts Jira's issue link service, link manager, link type manager, issue service and application
 * properties to one bridge interface. Most methods pass their arguments straight through.
 * addIssueLink and deleteIssueLink instead resolve issues by id through getIssue, validate with
 * the link service, then act. A failed validation becomes IssueLinkValidationException carrying
 * the host's error messages, and any other exception that is not one of the bridge's own is
 * wrapped in IssueLinkException. The bean holds no state beyond its injected collaborators.
 */
package com.atlassian.rm.common.bridges.jira.issue.link;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.Direction;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkException;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under its fully qualified class name.
 */
@Component("com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridge812")
@SupportedVersions(all = true)
public class IssueLinkServiceBridge812 implements IssueLinkServiceBridge
{

    private final ApplicationProperties applicationProperties;
    private final IssueLinkService issueLinkService;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final IssueService issueService;

    @Autowired
    public IssueLinkServiceBridge812(final ApplicationProperties applicationProperties,
                                     final IssueLinkService issueLinkService,
                                     final IssueLinkManager issueLinkManager,
                                     final IssueLinkTypeManager issueLinkTypeManager,
                                     final IssueService issueService)
    {
        this.applicationProperties = applicationProperties;
        this.issueLinkService = issueLinkService;
        this.issueLinkManager = issueLinkManager;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.issueService = issueService;
    }

    @Override
    public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(final ApplicationUser loggedInUser,
                                                              final Issue sourceIssue,
                                                              final Long issueLinkTypeId,
                                                              final Direction direction,
                                                              final Collection<String> issueKeys,
                                                              final boolean overrideSecurityScheme)
    {
        return issueLinkService.validateAddIssueLinks(loggedInUser, sourceIssue, issueLinkTypeId, direction,
                issueKeys, overrideSecurityScheme);
    }

    @Override
    public void addIssueLinks(final ApplicationUser user, final IssueLinkService.AddIssueLinkValidationResult validationResult)
    {
        issueLinkService.addIssueLinks(user, validationResult);
    }

    @Override
    public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(final ApplicationUser user,
                                                          final Issue issue, final IssueLink issueLink)
    {
        return issueLinkService.validateDelete(user, issue, issueLink);
    }

    @Override
    public IssueLinkService.IssueLinkResult getIssueLinks(final ApplicationUser user, final Issue issue)
    {
        return issueLinkService.getIssueLinks(user, issue);
    }

    @Override
    public List<IssueLink> getIssueLinks(final ApplicationUser username,
                                         final Collection<Long> issueLinkIds)
    {
        // Ids whose lookup is not valid are skipped without error, so the result can be shorter
        // than the input. It keeps input order and repeats an entry for a duplicate id. Each
        // element is unboxed to long, so a null id throws NullPointerException.
        List<IssueLink> links = Lists.newArrayList();
        for (long id : issueLinkIds)
        {
            IssueLinkService.SingleIssueLinkResult result = issueLinkService.getIssueLink(id, username);

            if (result.isValid())
            {
                links.add(result.getIssueLink());
            }
        }

        return links;
    }

    @Override
    public List<IssueLink> getIssueLinksForIssue(long issueId)
    {
        // The link manager is called directly with no user, unlike the service-based lookups
        // above. Inward links come first, then outward links.
        List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(issueId);
        List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(issueId);
        List<IssueLink> allLinks = Lists.newArrayList();

        allLinks.addAll(inwardLinks);
        allLinks.addAll(outwardLinks);

        return allLinks;
    }

    @Override
    public List<IssueLinkType> getIssueLinkTypes()
    {
        // Copied into a new list so the caller gets a mutable List rather than the service's
        // Collection.
        Collection<IssueLinkType> enabledIssueLinkTypes = issueLinkService.getIssueLinkTypes();
        return Lists.newArrayList(enabledIssueLinkTypes);
    }

    @Override
    public List<IssueLinkType> getIssueLinkTypesIncludingSystemTypes()
    {
        // Bypasses the link service and asks the type manager directly, passing false as its flag.
        Collection<IssueLinkType> linkTypes = issueLinkTypeManager.getIssueLinkTypes(false);
        return Lists.newArrayList(linkTypes);
    }

    @Override
    public List<Long> getIssueLinkTypeIds()
    {
        // Draws from the same service call as getIssueLinkTypes, so the ids come in the same order
        // as those types.
        return issueLinkService.getIssueLinkTypes()
               .stream()
               .map(IssueLinkType::getId)
               .collect(Collectors.toList());
    }

    @Override
    public boolean isIssueLinkingEnabled()
    {
        // Reads the site-wide boolean option that switches issue linking on or off.
        return applicationProperties.getOption("jira.option.issuelinking");
    }

    /**
     * Despite their names, sourceKey and targetKey are issue ids, and issueLinkType is a link type
     * id. The return value is the id of the newly created link.
     */
    @Override
    public long addIssueLink(final ApplicationUser user, final long sourceKey, final long targetKey,
                                 final long issueLinkType)
            throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            // If either issue is missing or not visible to the user, getIssue throws
            // IssueLinkException before any validation runs.
            Issue sourceIssue = getIssue(user, sourceKey);
            Issue targetIssue = getIssue(user, targetKey);

            // Validates a single outward link from source to target by the target's key, without
            // overriding the security scheme.
            IssueLinkService.AddIssueLinkValidationResult validationResult =
                    issueLinkService.validateAddIssueLinks(user, sourceIssue, issueLinkType, Direction.OUT,
                            Lists.<String>newArrayList(targetIssue.getKey()), false);

            if (validationResult.isValid())
            {
                issueLinkService.addIssueLinks(user, validationResult);
                // addIssueLinks returns nothing, so the new link is read back by its source,
                // target and type triple to get its id. If that lookup yields null, getId throws,
                // and the catch below wraps the exception in IssueLinkException.
                IssueLink createdLink = issueLinkManager.getIssueLink(sourceKey, targetKey, issueLinkType);
                long createdLinkId = createdLink.getId();

                return createdLinkId;
            }
            else
            {
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }
        }
        catch (final IssueLinkException | IssueLinkValidationException ex)
        {
            throw ex;
        }
        catch (final Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    @Override
    public boolean deleteIssueLink(final ApplicationUser user, final long issueLinkId)
            throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            // A link that cannot be found or is not visible to the user gives false rather than an
            // exception.
            IssueLinkService.SingleIssueLinkResult singleIssueLinkResult = issueLinkService.getIssueLink(issueLinkId, user);
            if (!singleIssueLinkResult.isValid())
            {
                return false;
            }

            // Validation runs against the link's source issue, which must itself be readable by
            // the user, or getIssue throws IssueLinkException.
            Issue sourceIssue = getIssue(user, singleIssueLinkResult.getIssueLink().getSourceId());
            IssueLinkService.DeleteIssueLinkValidationResult validationResult =
                    issueLinkService.validateDelete(user, sourceIssue, singleIssueLinkResult.getIssueLink());

            if (validationResult.isValid())
            {
                // true is returned only after the delete call completes without throwing.
                issueLinkService.delete(validationResult);
                return true;
            }
            else
            {
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }
        }
        catch (final IssueLinkException | IssueLinkValidationException ex)
        {
            throw ex;
        }
        catch (final Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    @Override
    public boolean replaceWithOtherType(final ApplicationUser user, final long issueLinkId, final long issueLinkType)
            throws IssueLinkException
    {
        try
        {
            // No link-service validation is done here; the type is changed directly through the
            // manager. The link is looked up first, so an unknown link returns false before the
            // type id is checked.
            IssueLinkService.SingleIssueLinkResult issueLinkResult = issueLinkService.getIssueLink(issueLinkId, user);
            if (issueLinkResult.isValid())
            {
                // The type id must belong to the service's type list, or IssueLinkException is
                // thrown and rethrown unchanged below.
                IssueLinkType swapLinkType = getTypeForId(issueLinkType);
                issueLinkManager.changeIssueLinkType(issueLinkResult.getIssueLink(), swapLinkType, user);
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (final IssueLinkException ex)
        {
            throw ex;
        }
        catch (final Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    /**
     * Scans the service's type list in order. getId is unboxed, so the comparison is by value.
     */
    private IssueLinkType getTypeForId(final long id) throws IssueLinkException
    {
        for (IssueLinkType type : issueLinkService.getIssueLinkTypes())
        {
            if (type.getId() == id)
            {
                return type;
            }
        }
        throw new IssueLinkException("Issue link type for id " + id + " not found");
    }

    private Issue getIssue(final ApplicationUser user, final long issueId) throws IssueLinkException
    {
        // The message is the same whether the issue is missing or the user may not see it.
        IssueService.IssueResult sourceIssue = issueService.getIssue(user, issueId);
        if (!sourceIssue.isValid())
        {
            throw new IssueLinkException("Issue not found.");
        }

        return sourceIssue.getIssue();
    }

}
