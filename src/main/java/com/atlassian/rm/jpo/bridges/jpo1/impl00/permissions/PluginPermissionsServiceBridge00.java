/*
 * Asks the roadmap plugin's PluginPermissionsService whether a bridge PluginPermission.Or check
 * passes. Before asking, each permission is converted to the plugin's enum by constant name. The
 * plugin is reached through an accessor created on each call, and failures are rethrown through
 * ExceptionHandler.
 */
package com.atlassian.rm.jpo.bridges.jpo1.impl00.permissions;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermission;
import com.atlassian.rm.common.bridges.jpo1.api.permissions.PluginPermissionsServiceBridge;
import com.atlassian.rm.jpo.bridges.jpo1.impl00.common.ExceptionHandler;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.alnono.roadmap.api.PluginPermissionsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.jpo1.impl00.permissions.PluginPermissionsServiceBridge00")
@SupportedVersions(all = true)
public class PluginPermissionsServiceBridge00 implements PluginPermissionsServiceBridge
{
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public PluginPermissionsServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public boolean check(final PluginPermission.Or pluginPermissions) throws PluginNotAvailableException, Portfolio1Exception
    {
        try
        {
            // A fresh accessor is created for every check call.
            final BundleServiceAccessor<PluginPermissionsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(PluginPermissionsService.class);
            // The callback returns a boxed Boolean, which is unboxed to the method's boolean on
            // return. A null result would therefore raise NullPointerException inside the try and
            // be handled by the catch.
            return serviceAccessor.perform(new ServiceCallback<PluginPermissionsService, Boolean>()
            {
                @Override
                public Boolean perform(final PluginPermissionsService pluginPermissionsService) throws Exception
                {
                    // Iterables.transform returns a lazy view. Each permission is converted only
                    // when the plugin's Or or its check iterates that view, not when this line
                    // runs.
                    return pluginPermissionsService.check(new com.alnono.roadmap.api.PluginPermission.Or(Iterables.transform(pluginPermissions.getPermissions(), new Function<PluginPermission, com.alnono.roadmap.api.PluginPermission>()
                    {
                        @Override
                        public com.alnono.roadmap.api.PluginPermission apply(final PluginPermission pluginPermission)
                        {
                            // Names must match exactly. A bridge constant whose name the plugin
                            // enum lacks makes Enum.valueOf throw IllegalArgumentException.
                            return Enum.valueOf(com.alnono.roadmap.api.PluginPermission.class, pluginPermission.name());
                        }
                    })));
                }
            });
        }
        catch (Exception ex)
        {
            // Any exception that reaches this catch, such as that IllegalArgumentException, is
            // rethrown as Portfolio1Exception or PluginNotAvailableException.
            return ExceptionHandler.handleException(ex);
        }
    }
}
