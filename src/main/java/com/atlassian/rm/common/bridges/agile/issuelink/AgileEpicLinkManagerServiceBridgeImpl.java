/*
 * Adds an issue to an epic, or removes an issue from its epic, by calling the Agile EpicService
 * through a result handler and acting as the user from the authentication context. Both methods
 * wrap their single issue in a set for the service's set-based methods. Each hands the returned
 * ServiceResult to the handler, where failures surface as the declared exceptions; neither method
 * returns a value.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.issuelink.EpicService;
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

@Component ("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeImpl")
@SupportedVersions(all = true)
public class AgileEpicLinkManagerServiceBridgeImpl implements AgileEpicLinkManagerServiceBridge
{
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final BundleServiceServiceResultHandler serviceResultHandler;

    @Autowired
    AgileEpicLinkManagerServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider, JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;

        // The handler locates the service by this fully qualified interface name, passed as a
        // string.
        serviceResultHandler = new BundleServiceServiceResultHandler(bundleServiceAccessorProvider, "com.atlassian.greenhopper.service.issuelink.EpicService");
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
                // The user is read when the callback runs, not when the bridge is built, so each
                // call acts as whoever is authenticated at that moment.
                return epicService.addIssuesToEpic(jiraAuthenticationContext.getUser(), epic, Sets.newHashSet(toAssociate));
            }
        });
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
                // Only the issue is passed, not its epic, so the caller does not need to know
                // which epic the issue was in.
                return epicService.removeEpicFromIssues(jiraAuthenticationContext.getUser(), Sets.newHashSet(toRemove));
            }
        });
    }

}
