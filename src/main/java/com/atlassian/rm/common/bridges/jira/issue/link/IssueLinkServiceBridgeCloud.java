/*
 * Adapts Jira's issue link service and managers to the bridge interface. Several methods pass
 * calls straight through to the service. The id-based operations (adding, deleting and retyping a
 * link) first resolve issues or the link by id, then validate through the service where one
 * applies, and only then change anything. In these three operations, the bridge's own exceptions
 * are rethrown unchanged and any other exception is wrapped in IssueLinkException. The getIssue
 * and getTypeForId helpers supply the lookups and throw IssueLinkException when nothing matches.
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
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component (IssueLinkServiceBridgeCloud.BEAN_NAME)
@SupportedVersions (all = true)
public class IssueLinkServiceBridgeCloud implements IssueLinkServiceBridge
{
    static final String BEAN_NAME = "com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeCloud";

    private final ApplicationProperties applicationProperties;
    private final IssueLinkService issueLinkService;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final IssueService issueService;

    @Autowired
    public IssueLinkServiceBridgeCloud(final ApplicationProperties applicationProperties,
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

    // The returned result is what addIssueLinks expects, so callers validate here first and then
    // pass the result on.
    @Override
    public IssueLinkService.AddIssueLinkValidationResult validateAddIssueLinks(ApplicationUser user,
                                                              Issue issue,
                                                              Long issueLinkTypeId,
                                                              Direction direction,
                                                              Collection<String> linkKeys,
                                                              boolean excludeSystemLinks)
    {
        return issueLinkService.validateAddIssueLinks(user,
                issue,
                issueLinkTypeId,
                direction,
                linkKeys,
                excludeSystemLinks);
    }

    @Override
    public void addIssueLinks(ApplicationUser user, IssueLinkService.AddIssueLinkValidationResult result)
    {
        issueLinkService.addIssueLinks(user, result);
    }

    @Override
    public IssueLinkService.DeleteIssueLinkValidationResult validateDelete(ApplicationUser user, Issue issue, IssueLink issueLink)
    {
        return issueLinkService.validateDelete(user, issue, issueLink);
    }

    @Override
    public IssueLinkService.IssueLinkResult getIssueLinks(ApplicationUser user, Issue issue)
    {
        return issueLinkService.getIssueLinks(user, issue);
    }

    // Any id whose lookup comes back invalid is skipped without an error, so the list can be
    // shorter than the input; the order follows the input's iteration. For example, ids 1, 2 and 3
    // with 2 invalid give the links for 1 and 3. Each element is unboxed to long, so a null id
    // throws NullPointerException.
    @Override
    public List<IssueLink> getIssueLinks(final ApplicationUser user, final Collection<Long> issueLinkIds)
    {
        List<IssueLink> links = Lists.newArrayList();
        for (long id : issueLinkIds)
        {
            final IssueLinkService.SingleIssueLinkResult issueLink = issueLinkService.getIssueLink(id, user);
            if (issueLink.isValid())
            {
                links.add(issueLink.getIssueLink());
            }
        }

        return links;
    }

    // Reads from the manager with no user, so no per-user lookup happens here. Inward links come
    // first, followed by outward links.
    @Override
    public List<IssueLink> getIssueLinksForIssue(final long realId)
    {
        List<IssueLink> inwardLinks = issueLinkManager.getInwardLinks(realId);
        List<IssueLink> outwardLinks = issueLinkManager.getOutwardLinks(realId);

        List<IssueLink> allLinks = Lists.newArrayList();
        allLinks.addAll(inwardLinks);
        allLinks.addAll(outwardLinks);

        return allLinks;
    }

    @Override
    public List<IssueLinkType> getIssueLinkTypes()
    {
        // Copied into a new ArrayList, so callers can modify the result.
        return Lists.newArrayList(issueLinkService.getIssueLinkTypes());
    }

    @Override
    public List<IssueLinkType> getIssueLinkTypesIncludingSystemTypes()
    {
        // Unlike the method above, this reads from the link type manager rather than the service,
        // passing false.
        return Lists.newArrayList(issueLinkTypeManager.getIssueLinkTypes(false));
    }

    @Override
    public List<Long> getIssueLinkTypeIds()
    {
        // Maps each type to its id in iteration order; the transform is lazy and is evaluated once
        // while the new list is filled.
        return Lists.newArrayList(Iterables.transform(issueLinkService.getIssueLinkTypes(),
                new Function<IssueLinkType, Long>()
                {
                    @Override
                    public Long apply(IssueLinkType issueLinkType)
                    {
                        return issueLinkType.getId();
                    }
                }));
    }

    @Override
    public boolean isIssueLinkingEnabled()
    {
        // Reads the global "jira.option.issuelinking" application option.
        return applicationProperties.getOption("jira.option.issuelinking");
    }

    @Override
    public long addIssueLink(ApplicationUser user,
                             long sourceIssueId,
                             long targetIssueId,
                             long issueLinkType) throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            // Both issues are resolved before validation, so a missing or invalid issue fails with
            // IssueLinkException before anything is checked or written.
            Issue sourceIssue = getIssue(user, sourceIssueId);
            Issue destinationIssue = getIssue(user, targetIssueId);

            // The link is validated from the source issue in the OUT direction, using the target's
            // key, with excludeSystemLinks set to false.
            IssueLinkService.AddIssueLinkValidationResult validationResult = issueLinkService.validateAddIssueLinks(
                    user,
                    sourceIssue,
                    issueLinkType,
                    Direction.OUT,
                    Lists.newArrayList(destinationIssue.getKey()),
                    false);
            if (!validationResult.isValid())
            {
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }

            issueLinkService.addIssueLinks(user, validationResult);
            // The add call does not return the new link, so it is looked up again by source,
            // target and type to get its id. For example, source 10, target 20 and type 3 give
            // getIssueLink(10, 20, 3). If this lookup gives null, the resulting
            // NullPointerException reaches the general catch and becomes an IssueLinkException.
            IssueLink link = issueLinkManager.getIssueLink(sourceIssueId, targetIssueId, issueLinkType);
            return link.getId();
        }
        catch (IssueLinkException | IssueLinkValidationException ex)
        {
            // Rethrown as is, so the general catch below does not wrap the bridge's own exceptions
            // a second time.
            throw ex;
        }
        catch (Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    @Override
    public boolean deleteIssueLink(ApplicationUser user, long issueLinkId) throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            IssueLinkService.SingleIssueLinkResult issueLinkResult = issueLinkService.getIssueLink(issueLinkId, user);
            if (!issueLinkResult.isValid())
            {
                // An unknown or inaccessible link returns false instead of throwing. True is
                // returned only after a delete has actually run.
                return false;
            }
            // Validation needs an issue, and the link's source issue is used for it. That issue is
            // loaded through getIssue, which throws if it cannot be resolved.
            Issue sourceIssue = getIssue(user, issueLinkResult.getIssueLink().getSourceId());

            IssueLinkService.DeleteIssueLinkValidationResult validationResult =
                    issueLinkService.validateDelete(user, sourceIssue, issueLinkResult.getIssueLink());
            if (!validationResult.isValid())
            {
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }

            // Runs only with a valid validation result, since the delete consumes that result.
            issueLinkService.delete(validationResult);
            return true;
        }
        catch (IssueLinkException | IssueLinkValidationException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    @Override
    public boolean replaceWithOtherType(ApplicationUser user,
                                        long issueLinkId,
                                        long issueLinkType) throws IssueLinkException
    {
        try
        {
            IssueLinkService.SingleIssueLinkResult issueLink = issueLinkService.getIssueLink(issueLinkId, user);
            if (!issueLink.isValid())
            {
                // As with deleteIssueLink, a link that cannot be read gives false rather than an
                // exception.
                return false;
            }

            // The target type must be in the service's list of types, or getTypeForId throws
            // IssueLinkException, which the first catch rethrows unchanged. No service validation
            // runs before the manager changes the type.
            IssueLinkType swapLinkType = getTypeForId(issueLinkType);
            issueLinkManager.changeIssueLinkType(issueLink.getIssueLink(), swapLinkType, user);
            return true;
        }
        catch (IssueLinkException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new IssueLinkException(ex);
        }
    }

    // Scans the same type list the service returns to getIssueLinkTypes and returns the first type
    // whose id matches. Each type's id is unboxed for a numeric comparison.
    private IssueLinkType getTypeForId(long id) throws IssueLinkException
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

    // Any invalid lookup result turns into the same fixed message, and the service's error
    // collection is not carried into the exception.
    private Issue getIssue(ApplicationUser user, long issueId) throws IssueLinkException
    {
        IssueService.IssueResult sourceIssue = issueService.getIssue(user, issueId);
        if (!sourceIssue.isValid())
        {
            throw new IssueLinkException("Issue not found.");
        }
        return sourceIssue.getIssue();
    }
}
