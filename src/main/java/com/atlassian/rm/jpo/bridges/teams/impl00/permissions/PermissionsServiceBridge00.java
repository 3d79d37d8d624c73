/*
 * Gives callers the permissions service, obtained through a bundle service accessor. The
 * constructor stores the injected provider. Each call to getPermissionsService asks that provider
 * for a new accessor typed to PermissionsService and runs a callback that returns its argument
 * unchanged, so the method yields whatever service object the accessor hands to that callback.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.permissions;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.permissions.PermissionsServiceBridge;
import com.atlassian.rm.teams.api.permissions.PermissionsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under its fully qualified class name, and the version annotation marks it
 * for all supported versions.
 */
@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.permissions.PermissionsServiceBridge00")
@SupportedVersions(all = true)
public class PermissionsServiceBridge00 implements PermissionsServiceBridge
{

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;


    @Autowired
    public PermissionsServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }


    public PermissionsService getPermissionsService() throws Exception
    {
        // A fresh accessor is created on every call, and this class keeps no service reference
        // between calls.
        final BundleServiceAccessor<PermissionsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(PermissionsService.class);
        return serviceAccessor.perform(new ServiceCallback<PermissionsService, PermissionsService>()
        {
            public PermissionsService perform(final PermissionsService bundleService) throws Exception
            {
                // Identity callback: the result is exactly the service the accessor supplied, and
                // any exception raised by perform propagates to the caller.
                return bundleService;
            }
        });
    }

}
