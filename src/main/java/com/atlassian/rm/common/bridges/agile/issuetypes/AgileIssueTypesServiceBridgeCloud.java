/*
 * Resolves the Agile story and epic issue types through the managed issue types service, which is
 * reached through a bundle service accessor rather than a direct dependency. Both getters give the
 * shared outcome handler an action. Its getServiceOutcome asks the service for the type, and its
 * getResult passes the contained IssueType back unchanged. If the service cannot be reached or the
 * outcome fails, the caller gets one of the two declared Agile exceptions.
 */
package com.atlassian.rm.common.bridges.agile.issuetypes;

import com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.service.BundleServiceJiraServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.service.JiraServiceOutcomeHandlerAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SupportedVersions (all=true)
@Component ("com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeCloud")
class AgileIssueTypesServiceBridgeCloud implements AgileIssueTypesServiceBridge
{
    // Built once in the constructor and reused by both getters. It holds the accessor provider and
    // the fully qualified interface name used to look up the service.
    private BundleServiceJiraServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileIssueTypesServiceBridgeCloud (final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        // The service is named by a string, so this string must stay equal to the fully qualified
        // name of the imported ManagedIssueTypesService interface.
        serviceOutcomeHandler = new BundleServiceJiraServiceOutcomeHandler(bundleServiceAccessorProvider,
                "com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService");
    }

    @Override
    public IssueType getStoryIssueType () throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        return serviceOutcomeHandler.forServiceAccessor(
            new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
            {
                @Override
                public ServiceOutcome<IssueType> getServiceOutcome (final ManagedIssueTypesService managedIssueTypesService)
                {
                    // The raw outcome goes back to the handler, which supplies the contained
                    // IssueType to getResult below.
                    return managedIssueTypesService.getStoryIssueType();
                }

                @Override
                public IssueType getResult (final IssueType issueType)
                {
                    return issueType;
                }
            });
    }

    @Override
    public IssueType getEpicIssueType () throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        return serviceOutcomeHandler.forServiceAccessor(
            new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
            {
                @Override
                public ServiceOutcome<IssueType> getServiceOutcome (final ManagedIssueTypesService managedIssueTypesService)
                {
                    // This has the same shape as the story lookup and only the service method
                    // differs, so a change to one getter usually belongs in both.
                    return managedIssueTypesService.getEpicIssueType();
                }

                @Override
                public IssueType getResult (final IssueType issueType)
                {
                    return issueType;
                }
            });
    }
}
