/*
 * Fetches the issue link type used for epic links from the Agile EpicLinkTypeService, located by
 * plugin key and service key through an unsafe accessor created on each call. Any exception thrown
 * during the call is reported as AgileNotAvailableException.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.greenhopper.service.issuelink.EpicLinkTypeService;
import com.atlassian.jira.issue.link.IssueLinkType;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridgeCloud") @SupportedVersions(all = true)
public class AgileEpicLinkTypeServiceBridgeCloud implements AgileEpicLinkTypeServiceBridge
{
    private static final String SERVICE_KEY = "epicLinkTypeServiceImpl";
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @SuppressWarnings("UnusedDeclaration") //Used by spring container
    @Autowired AgileEpicLinkTypeServiceBridgeCloud(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public IssueLinkType getEpicLinkType() throws AgileNotAvailableException
    {
        // The accessor is created before the try block, so an exception thrown while creating it
        // is not wrapped as AgileNotAvailableException.
        BundleServiceAccessor<EpicLinkTypeService> serviceAccessor = bundleServiceAccessorProvider
                .createUnsafeServiceAccessor("com.pyxis.greenhopper.jira", SERVICE_KEY);
        try
        {
            return serviceAccessor.perform(new ServiceCallback<EpicLinkTypeService, IssueLinkType>()
            {
                @Override
                public IssueLinkType perform(EpicLinkTypeService epicLinkTypeService) throws Exception
                {
                    // The result is returned as the service gives it; no null check is made here.
                    return epicLinkTypeService.getOrCreateEpicLinkType();
                }
            });
        }
        catch (Exception e)
        {
            // The cause is kept so the underlying service error stays visible to callers.
            throw new AgileNotAvailableException(e);
        }
    }
}
