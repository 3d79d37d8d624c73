/*
 * Exposes the agile add-on's managed story and epic issue types by reaching its
 * ManagedIssueTypesService through a BundleServiceJiraServiceOutcomeHandler. Each getter hands the
 * handler an anonymous action. The action's getServiceOutcome makes one service call, and its
 * getResult passes the issue type through unchanged. The handler alone decides how the service is
 * reached and how the outcome becomes a value or an exception.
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

@Component("com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridge812")
@SupportedVersions (all = true)
class AgileIssueTypesServiceBridge812 implements AgileIssueTypesServiceBridge
{
    // Built once in the constructor and shared by both getters. It names the service by its fully
    // qualified interface name as a string, not by a class object.
    private BundleServiceJiraServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileIssueTypesServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.serviceOutcomeHandler = new BundleServiceJiraServiceOutcomeHandler(bundleServiceAccessorProvider,
                "com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService");
    }

    @Override
    public IssueType getStoryIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // Nothing here catches the declared exceptions, so whatever the handler raises reaches the
        // caller unchanged.
        return serviceOutcomeHandler.forServiceAccessor(new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
        {
            @Override
            public ServiceOutcome<IssueType> getServiceOutcome(ManagedIssueTypesService service)
            {
                return service.getStoryIssueType();
            }

            @Override
            public IssueType getResult(IssueType result)
            {
                // This is an identity mapping, because the outcome's value type and the returned
                // type are both IssueType.
                return result;
            }
        });
    }

    @Override
    public IssueType getEpicIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // Same shape as getStoryIssueType; only the service method called differs.
        return serviceOutcomeHandler.forServiceAccessor(new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
        {
            @Override
            public ServiceOutcome<IssueType> getServiceOutcome(ManagedIssueTypesService service)
            {
                return service.getEpicIssueType();
            }

            @Override
            public IssueType getResult(IssueType result)
            {
                return result;
            }
        });
    }
}
