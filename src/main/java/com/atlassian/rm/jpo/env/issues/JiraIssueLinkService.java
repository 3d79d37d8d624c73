/*
 * Exposes Jira issue links and link types through the environment's own IssueLink and
 * IssueLinkType model, delegating every operation to the issue link bridge or, for the epic link
 * type, the Agile epic link bridge, each resolved from its proxy at call time. Jira objects are
 * converted by two shared stateless transformers, and write operations pass the currently
 * authenticated user to the bridge. Bridge failures are translated: general link errors become
 * EnvironmentServiceException, validation errors become IssueLinkServiceException with their error
 * details, and Agile being unavailable becomes EnvironmentAgileNotAvailableException.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridge;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkException;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Production implementation of the {@link EnvironmentIssueLinkService} interface
 */
@Component (value = "com.atlassian.rm.jpo.env.issues.JiraIssueLinkService")
public class JiraIssueLinkService implements EnvironmentIssueLinkService
{
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy;
    // Used only for the epic link type, which comes from the Agile bridge rather than the core
    // link bridge.
    private final AgileEpicLinkTypeServiceBridgeProxy epicLinkTypeServiceBridgeProxy;

    // Copies id, name, outward and inward descriptions from a Jira link type into a
    // DefaultIssueLinkType, in that constructor order.
    private static final Function<com.atlassian.jira.issue.link.IssueLinkType, IssueLinkType> JIRA_ISSUE_LINK_TYPE_TRANSFORMER =
            new Function<com.atlassian.jira.issue.link.IssueLinkType, IssueLinkType>()
            {

                @Override
                public IssueLinkType apply(final com.atlassian.jira.issue.link.IssueLinkType jiraIssueLinkType)
                {
                    return new DefaultIssueLinkType(jiraIssueLinkType.getId(),
                            jiraIssueLinkType.getName(),
                            jiraIssueLinkType.getOutward(),
                            jiraIssueLinkType.getInward());
                }
            };

    // Source, destination and link ids become strings via String.valueOf, so a link with id 10001
    // yields "10001"; the link type id stays numeric.
    private static final Function<com.atlassian.jira.issue.link.IssueLink, IssueLink> JIRA_ISSUE_LINK_TRANSFORMER =
            new Function<com.atlassian.jira.issue.link.IssueLink, IssueLink>()
            {
                @Override
                public IssueLink apply(final com.atlassian.jira.issue.link.IssueLink issueLink)
                {
                    return new DefaultIssueLink(
                            String.valueOf(issueLink.getId()),
                            String.valueOf(issueLink.getSourceId()),
                            String.valueOf(issueLink.getDestinationId()),
                            issueLink.getLinkTypeId());
                }
            };

    @Autowired
    JiraIssueLinkService(final JiraAuthenticationContext jiraAuthenticationContext,
            final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy,
            final AgileEpicLinkTypeServiceBridgeProxy epicLinkTypeServiceBridgeProxy)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueLinkServiceBridgeProxy = issueLinkServiceBridgeProxy;
        this.epicLinkTypeServiceBridgeProxy = epicLinkTypeServiceBridgeProxy;
    }

    /**
     * Returns all the IDs for the IssueLinkTypes defined by the service
     */
    @Override
    public List<Long> getIssueLinkTypeIds()
    {
        return issueLinkServiceBridgeProxy.get().getIssueLinkTypeIds();
    }

    /**
     * Returns all the issue link types for the service
     */
    @Override
    public List<IssueLinkType> getIssueLinkTypes()
    {
        List<com.atlassian.jira.issue.link.IssueLinkType> jiraIssueLinkTypes = issueLinkServiceBridgeProxy.get().getIssueLinkTypes();

        // Iterables.transform only gives a lazy view; copying it into a new ArrayList runs the
        // transformer once per element and returns a list that no longer depends on the bridge's
        // list.
        return Lists.newArrayList(Iterables.transform(jiraIssueLinkTypes, JIRA_ISSUE_LINK_TYPE_TRANSFORMER));
    }

    /**
     * Whether issue linking is enabled
     */
    @Override
    public boolean isIssueLinkingEnabled()
    {
        return issueLinkServiceBridgeProxy.get().isIssueLinkingEnabled();
    }

    /**
     * Link the specified issues
     */
    @Override
    public long addIssueLink(final long sourceIssueId, final long targetIssueId, final long issueLinkType)
            throws EnvironmentServiceException, IssueLinkServiceException
    {
        try {
            // The current user is supplied so the bridge can apply that user's permissions to the
            // new link.
            return issueLinkServiceBridgeProxy.get().addIssueLink(
                    jiraAuthenticationContext.getUser(), sourceIssueId, targetIssueId, issueLinkType);
        } catch (IssueLinkException e) {
            // General link failures are wrapped as environment errors.
            throw new EnvironmentServiceException(e);
        } catch (IssueLinkValidationException e) {
            // Validation failures are kept distinct and carry the bridge's errors and message,
            // letting callers tell invalid input from other failures.
            throw new IssueLinkServiceException(e.getErrors(), e.getMessage());
        }
    }

    /**
     * Delete the specified issue link
     */
    @Override
    public boolean deleteIssueLink(final long issueLinkId) throws EnvironmentServiceException, IssueLinkServiceException
    {
        try {
            // Same translation as addIssueLink: general errors are wrapped, validation errors keep
            // their details.
            return issueLinkServiceBridgeProxy.get().deleteIssueLink(
                    jiraAuthenticationContext.getUser(), issueLinkId);
        } catch (IssueLinkException e) {
            throw new EnvironmentServiceException(e);
        } catch (IssueLinkValidationException e) {
            throw new IssueLinkServiceException(e.getErrors(), e.getMessage());
        }
    }

    /**
     * Replace the issue link type of the issue link with the specified ID with another
     */
    @Override
    public boolean replaceWithOtherType(final long issueLinkId, final long issueLinkType) throws EnvironmentServiceException
    {
        try
        {
            // Only IssueLinkException is caught here, so this method has no validation-specific
            // exception path.
            return issueLinkServiceBridgeProxy.get().replaceWithOtherType(
                    jiraAuthenticationContext.getUser(), issueLinkId, issueLinkType);
        }
        catch (IssueLinkException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public List<IssueLink> get(List<Long> ids) throws EnvironmentServiceException
    {
        // Lookup by link ids is done as the current user.
        List<com.atlassian.jira.issue.link.IssueLink> issueLinks = issueLinkServiceBridgeProxy.get().getIssueLinks(jiraAuthenticationContext.getUser(), ids);

        return Lists.newArrayList(Iterables.transform(issueLinks, JIRA_ISSUE_LINK_TRANSFORMER));
    }

    @Override
    public List<IssueLink> getForIssueId(long issueId) throws EnvironmentServiceException
    {
        // Unlike the id-based lookup, this call passes no user to the bridge.
        List<com.atlassian.jira.issue.link.IssueLink> issueLinks = issueLinkServiceBridgeProxy.get().getIssueLinksForIssue(issueId);

        return Lists.newArrayList(Iterables.transform(issueLinks, JIRA_ISSUE_LINK_TRANSFORMER));
    }

    @Override
    public List<IssueLinkType> getParentChildIssueLinkTypes() throws EnvironmentServiceException
    {
        // The epic link type is always first, followed by the subtask link types in the bridge's
        // order.
        List<IssueLinkType> retVal = Lists.newArrayList();

        // If Agile is unavailable this throws and no partial list is returned.
        retVal.add(getEpicStoryIssueLinkType());
        retVal.addAll(getTaskSubtaskIssueLinkTypes());

        return retVal;
    }

    public IssueLinkType getEpicStoryIssueLinkType() throws EnvironmentServiceException
    {
        try
        {
            // Resolving the Agile bridge or reading the epic link type can fail with
            // AgileNotAvailableException, which the catch below converts.
            AgileEpicLinkTypeServiceBridge epicLinkTypeServiceBridge = epicLinkTypeServiceBridgeProxy.get();
            com.atlassian.jira.issue.link.IssueLinkType epicLinkType = epicLinkTypeServiceBridge.getEpicLinkType();

            return JIRA_ISSUE_LINK_TYPE_TRANSFORMER.apply(epicLinkType);
        }
        catch(AgileNotAvailableException e)
        {
            // Converted to the environment's own exception type so callers need not depend on the
            // Agile bridge exception.
            throw new EnvironmentAgileNotAvailableException(e);
        }
    }

    public List<IssueLinkType> getTaskSubtaskIssueLinkTypes() throws EnvironmentServiceException
    {
        // Holds the filtered Jira link types before they are converted to the environment model.
        List<com.atlassian.jira.issue.link.IssueLinkType> retVal = Lists.newArrayList();

        IssueLinkServiceBridge issueLinkServiceBridge = issueLinkServiceBridgeProxy.get();
        // Reads from the list that includes system link types; the filter below keeps only those
        // flagged as subtask link types.
        List<com.atlassian.jira.issue.link.IssueLinkType> issueLinkTypes = issueLinkServiceBridge.getIssueLinkTypesIncludingSystemTypes();

        List<com.atlassian.jira.issue.link.IssueLinkType> subTaskIssueLinkTypes = Lists.newArrayList(
                Iterables.filter(issueLinkTypes, new Predicate<com.atlassian.jira.issue.link.IssueLinkType>()
                {
                    @Override
                    public boolean apply(@Nullable com.atlassian.jira.issue.link.IssueLinkType issueLinkType)
                    {
                        return issueLinkType.isSubTaskLinkType();
                    }
                })
        );

        retVal.addAll(subTaskIssueLinkTypes);

        // Converted and copied so the caller gets a concrete list of environment link types.
        return Lists.newArrayList(Iterables.transform(retVal, JIRA_ISSUE_LINK_TYPE_TRANSFORMER));
    }
}
