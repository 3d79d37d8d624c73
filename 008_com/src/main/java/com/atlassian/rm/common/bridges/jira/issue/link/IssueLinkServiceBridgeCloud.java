/*
 * Puts Jira's issue link service, link manager, link type manager, issue service and application
 * properties behind one bridge for reading, adding, deleting and retyping issue links. The simple
 * methods forward straight to a service or manager. The composite ones (addIssueLink,
 * deleteIssueLink, replaceWithOtherType) first resolve issues or links for the given user, then
 * validate where the service offers it, then act. They rethrow the bridge's own IssueLinkException
 * and IssueLinkValidationException unchanged and wrap any other Exception in IssueLinkException. A
 * missing link makes delete and retype return false, while an issue that cannot be resolved raises
 * IssueLinkException.
 */
package com.atlassian.rm.common.bridges.jira.issue.link;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.bc.issue.link.IssueLinkService.AddIssueLinkValidationResult;
import com.atlassian.jira.bc.issue.link.IssueLinkService.DeleteIssueLinkValidationResult;
import com.atlassian.jira.bc.issue.link.IssueLinkService.IssueLinkResult;
import com.atlassian.jira.bc.issue.link.IssueLinkService.SingleIssueLinkResult;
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

@Component("com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeCloud")
@SupportedVersions(all = true)
public class IssueLinkServiceBridgeCloud implements IssueLinkServiceBridge
{
    private final ApplicationProperties applicationProperties;
    private final IssueLinkService issueLinkService;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final IssueService issueService;

    @Autowired
    public IssueLinkServiceBridgeCloud(
            final ApplicationProperties applicationProperties,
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
    public AddIssueLinkValidationResult validateAddIssueLinks(
            final ApplicationUser user,
            final Issue issue,
            final Long issueLinkTypeId,
            final Direction direction,
            final Collection<String> linkKeys,
            final boolean excludeSystemLinks)
    {
        return issueLinkService.validateAddIssueLinks(user, issue, issueLinkTypeId, direction, linkKeys, excludeSystemLinks);
    }

    @Override
    public void addIssueLinks(final ApplicationUser user, final AddIssueLinkValidationResult result)
    {
        issueLinkService.addIssueLinks(user, result);
    }

    @Override
    public DeleteIssueLinkValidationResult validateDelete(final ApplicationUser user, final Issue issue, final IssueLink issueLink)
    {
        return issueLinkService.validateDelete(user, issue, issueLink);
    }

    @Override
    public IssueLinkResult getIssueLinks(final ApplicationUser user, final Issue issue)
    {
        return issueLinkService.getIssueLinks(user, issue);
    }

    @Override
    public List<IssueLink> getIssueLinks(final ApplicationUser user, final Collection<Long> issueLinkIds)
    {
        // Each id is fetched separately with the user's rights. Ids whose lookup result is not
        // valid are dropped silently, so the list keeps input order but may be shorter than the
        // input; an empty collection gives an empty list.
        List<IssueLink> links = Lists.newArrayList();
        for (long id : issueLinkIds)
        {
            SingleIssueLinkResult issueLink = issueLinkService.getIssueLink(Long.valueOf(id), user);
            if (issueLink.isValid())
            {
                links.add(issueLink.getIssueLink());
            }
        }

        return links;
    }

    @Override
    public List<IssueLink> getIssueLinksForIssue(final long realId)
    {
        // Takes no user argument and queries the manager directly; the result holds the inward
        // links first, then the outward ones, in a new list.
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
        // Copies the service's types into a fresh list, so callers can change it without touching
        // the service's collection.
        return Lists.newArrayList(issueLinkService.getIssueLinkTypes());
    }

    @Override
    public List<IssueLinkType> getIssueLinkTypesIncludingSystemTypes()
    {
        // Goes to the type manager with false as the argument, instead of the link service used by
        // getIssueLinkTypes.
        return Lists.newArrayList(issueLinkTypeManager.getIssueLinkTypes(false));
    }

    @Override
    public List<Long> getIssueLinkTypeIds()
    {
        // Iterables.transform gives a lazy view that maps each type to its id; copying it into a
        // new list runs the mapping once, here.
        return Lists.newArrayList(Iterables.transform(
                issueLinkService.getIssueLinkTypes(),
                new Function<IssueLinkType, Long>()
                {
                    @Override
                    public Long apply(final IssueLinkType issueLinkType)
                    {
                        return issueLinkType.getId();
                    }
                }));
    }

    @Override
    public boolean isIssueLinkingEnabled()
    {
        return applicationProperties.getOption("jira.option.issuelinking");
    }

    @Override
    public long addIssueLink(final ApplicationUser user, final long sourceIssueId, final long targetIssueId, final long issueLinkType) throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            // Both issues are resolved for the user before anything else; if either fails,
            // IssueLinkException is raised before any validation.
            Issue sourceIssue = getIssue(user, sourceIssueId);
            Issue targetIssue = getIssue(user, targetIssueId);

            // The link always runs outward from source to target, naming the target by its key,
            // with false passed for excludeSystemLinks.
            AddIssueLinkValidationResult validationResult = issueLinkService.validateAddIssueLinks(user, sourceIssue, issueLinkType,
                    Direction.OUT, Lists.<String>newArrayList(targetIssue.getKey()), false);

            if (!validationResult.isValid())
            {
                // The service's error messages are carried in the exception, and nothing has been
                // added at this point.
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }

            issueLinkService.addIssueLinks(user, validationResult);

            // addIssueLinks returns nothing, so the new link's id is found afterwards by looking
            // up source id, target id and type id. For example, adding type 10 from issue 1 to
            // issue 2 looks up the link (1, 2, 10).
            IssueLink link = issueLinkManager.getIssueLink(sourceIssueId, targetIssueId, issueLinkType);
            return link.getId();
        }
        catch (IssueLinkException|IssueLinkValidationException ex)
        {
            // Rethrown as is so the generic handler below does not wrap them a second time.
            throw ex;
        }
        catch (Exception ex)
        {
            // Any other Exception, checked or unchecked, from the Jira calls is wrapped in
            // IssueLinkException.
            throw new IssueLinkException(ex);
        }
    }

    @Override
    public boolean deleteIssueLink(final ApplicationUser user, final long issueLinkId) throws IssueLinkException, IssueLinkValidationException
    {
        try
        {
            // An invalid lookup result is reported by returning false, not by throwing.
            SingleIssueLinkResult issueLink = issueLinkService.getIssueLink(Long.valueOf(issueLinkId), user);
            if (!issueLink.isValid())
            {
                return false;
            }

            // The delete is validated against the link's source issue, resolved for the same user,
            // so an unresolved source issue throws instead of returning false.
            Issue sourceIssue = getIssue(user, issueLink.getIssueLink().getSourceId());

            DeleteIssueLinkValidationResult validationResult = issueLinkService.validateDelete(user, sourceIssue, issueLink.getIssueLink());
            if (!validationResult.isValid())
            {
                throw new IssueLinkValidationException(validationResult.getErrorCollection().getErrorMessages());
            }

            // delete takes only the validation result, so it must come from the validateDelete
            // call just above.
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
    public boolean replaceWithOtherType(final ApplicationUser user, final long issueLinkId, final long issueLinkType) throws IssueLinkException
    {
        try
        {
            // As in delete, an invalid lookup for the link gives false rather than an exception.
            SingleIssueLinkResult issueLink = issueLinkService.getIssueLink(Long.valueOf(issueLinkId), user);
            if (!issueLink.isValid())
            {
                return false;
            }

            // The new type must be one of the link service's types; an unknown id makes
            // getTypeForId throw IssueLinkException, which the first catch below rethrows
            // unchanged.
            IssueLinkType swapLinkType = getTypeForId(issueLinkType);
            // Unlike add and delete, there is no validation step: the manager changes the type of
            // the existing link directly.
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

    /**
     * Linear scan over the service's link types that returns the first type whose id equals the
     * argument; if none matches it throws rather than returning null.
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

    /**
     * Resolves an issue by id with the user's rights; an invalid result becomes IssueLinkException
     * with a fixed message that does not name the id.
     */
    private Issue getIssue(final ApplicationUser user, final long issueId) throws IssueLinkException
    {
        IssueService.IssueResult sourceIssue = issueService.getIssue(user, issueId);
        if (!sourceIssue.isValid())
        {
            throw new IssueLinkException("Issue not found.");
        }
        return sourceIssue.getIssue();
    }
}
