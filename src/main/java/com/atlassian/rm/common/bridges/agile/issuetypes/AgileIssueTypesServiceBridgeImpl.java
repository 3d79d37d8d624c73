/*
 * Exposes the agile plugin's story and epic issue types by finding its managed issue types service
 * at call time through a bundle service accessor. The constructor builds one outcome handler bound
 * to that service's class name, and both getters reuse it. Each getter gives the handler an
 * anonymous action with two steps: the service call that yields a ServiceOutcome, and a getResult
 * step that here returns the issue type unchanged.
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

@Component(AgileIssueTypesServiceBridgeImpl.COMPONENT_NAME)
@SupportedVersions(all = true)
class AgileIssueTypesServiceBridgeImpl implements AgileIssueTypesServiceBridge
{
    static final String COMPONENT_NAME = "com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeImpl";

    /**
     * Must stay equal to the fully qualified name of ManagedIssueTypesService, because this string
     * is all the handler is given to identify the service.
     */
    private static final String GH_ISSUE_TYPE_SERVICE_CLASS_NAME =
            "com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService";

    private BundleServiceJiraServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileIssueTypesServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        serviceOutcomeHandler = new BundleServiceJiraServiceOutcomeHandler(
                bundleServiceAccessorProvider,
                GH_ISSUE_TYPE_SERVICE_CLASS_NAME);
    }

    @Override
    public IssueType getStoryIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // The action's getResult is an identity step, so the epic getter below differs from this
        // one only in which service method it calls.
        return serviceOutcomeHandler.forServiceAccessor(
                new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
                {
                    @Override
                    public ServiceOutcome<IssueType> getServiceOutcome(ManagedIssueTypesService managedIssueTypesService)
                    {
                        return managedIssueTypesService.getStoryIssueType();
                    }

                    @Override
                    public IssueType getResult(IssueType issueType)
                    {
                        return issueType;
                    }
                });
    }

    @Override
    public IssueType getEpicIssueType() throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // Same handler and pattern as the story getter; only the called service method changes.
        return serviceOutcomeHandler.forServiceAccessor(
                new JiraServiceOutcomeHandlerAction<ManagedIssueTypesService, IssueType, IssueType>()
                {
                    @Override
                    public ServiceOutcome<IssueType> getServiceOutcome(ManagedIssueTypesService managedIssueTypesService)
                    {
                        return managedIssueTypesService.getEpicIssueType();
                    }

                    @Override
                    public IssueType getResult(IssueType issueType)
                    {
                        return issueType;
                    }
                });
    }
}
