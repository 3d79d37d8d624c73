/*
 * Returns the issue link type from the Agile epic link type service's getOrCreateEpicLinkType. The
 * service is reached through an accessor looked up by plugin key and service key rather than by
 * class.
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

@Component ("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridgeImpl")
@SupportedVersions(all = true)
public class AgileEpicLinkTypeServiceBridgeImpl implements AgileEpicLinkTypeServiceBridge
{
    // Used together with the plugin key "com.pyxis.greenhopper.jira"; the pair of strings
    // identifies the service.
    private static final String SERVICE_KEY = "epicLinkTypeServiceImpl";
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    AgileEpicLinkTypeServiceBridgeImpl(BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public IssueLinkType getEpicLinkType() throws AgileNotAvailableException
    {
        // The accessor is created outside the try, so an exception from
        // createUnsafeServiceAccessor reaches the caller unwrapped; only failures during perform
        // become AgileNotAvailableException.
        BundleServiceAccessor<EpicLinkTypeService> serviceAccessor = bundleServiceAccessorProvider
                .createUnsafeServiceAccessor("com.pyxis.greenhopper.jira", SERVICE_KEY);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<EpicLinkTypeService, IssueLinkType>()
            {
                @Override
                public IssueLinkType perform(EpicLinkTypeService epicLinkTypeService) throws Exception
                {
                    return epicLinkTypeService.getOrCreateEpicLinkType();
                }
            });
        }
        catch (Exception e)
        {
            // Every exception from perform, checked or unchecked, including one thrown by the
            // service, is reported as Agile being unavailable, with the cause attached.
            throw new AgileNotAvailableException(e);
        }
    }
}
