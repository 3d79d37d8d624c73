/*
 * Adds an issue to an epic, or removes an issue from its epic, by calling the Agile EpicService on
 * behalf of the current user. Both methods give a BundleServiceServiceResultHandler an action that
 * builds the link or unlink request and returns the service's ServiceResult. The handler is built
 * once in the constructor, from the service's class name, and runs the action. Neither method
 * returns a value, so outcomes surface only through the declared exceptions.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.issuelink.EpicService;
import com.atlassian.greenhopper.service.issuelink.IssueLinkRequest;
import com.atlassian.greenhopper.service.issuelink.IssueUnlinkRequest;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.common.service.BundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.collect.Sets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeCloud") @SupportedVersions(all = true)
public class AgileEpicLinkManagerServiceBridgeCloud implements AgileEpicLinkManagerServiceBridge
{
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final BundleServiceServiceResultHandler serviceResultHandler;

    @SuppressWarnings("UnusedDeclaration") //Used by spring container
    @Autowired AgileEpicLinkManagerServiceBridgeCloud(BundleServiceAccessorProvider bundleServiceAccessorProvider,
                                            JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        // The service is named by a fully qualified class-name string rather than a class literal.
        serviceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider,
                "com.atlassian.greenhopper.service.issuelink.EpicService");
    }

    @Override
    public void associateIssueWithEpic(final Issue epic, final Issue toAssociate)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        serviceResultHandler.perform(new BundleServiceServiceResultHandler.Action<EpicService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(EpicService epicService)
                    {
                        // The user is read from the authentication context when the action runs,
                        // not when the bridge is built, so each request acts as whoever is current
                        // at that moment. The single issue is wrapped in a new one-element set
                        // because the request takes a collection.
                        return epicService.addIssuesToEpic(IssueLinkRequest.linkEpic(jiraAuthenticationContext.getUser(), epic,
                                Sets.newHashSet(toAssociate)));
                    }
                }
        );
    }

    @Override
    public void removeIssueFromEpic(final Issue toRemove)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        serviceResultHandler.perform(new BundleServiceServiceResultHandler.Action<EpicService, ServiceResult>()
                {
                    @Override
                    public ServiceResult getServiceResult(EpicService epicService)
                    {
                        // Unlinking takes no epic: the request names only the issue. It is built
                        // the same way, from the current user and a one-element set.
                        return epicService.removeEpicFromIssues(IssueUnlinkRequest.unlinkEpic(jiraAuthenticationContext.getUser(),
                                Sets.newHashSet(toRemove)));
                    }
                }
        );
    }
}
