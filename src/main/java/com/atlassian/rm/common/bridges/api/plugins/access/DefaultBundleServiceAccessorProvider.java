package com.atlassian.rm.common.bridges.api.plugins.access;

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reaches other plug-ins' services through the host's OSGi bundle context: exported services by class name, and a
 * plug-in's own (not exported) components by bean name through its published application context.
 */
@Component("com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider")
public class DefaultBundleServiceAccessorProvider implements BundleServiceAccessorProvider
{
    private final BundleContext bundleContext;

    @Autowired
    public DefaultBundleServiceAccessorProvider(final BundleContext bundleContext)
    {
        this.bundleContext = bundleContext;
    }

    @Override
    public BundleServiceAccessor createServiceAccessor(final Class clazz)
    {
        // Uses the fully qualified class name, the same as passing that name to the String
        // overload.
        return DefaultBundleServiceAccessor.createServiceAccessor(bundleContext, clazz.getName());
    }

    @Override
    public BundleServiceAccessor createServiceAccessor(final String clazzName)
    {
        return DefaultBundleServiceAccessor.createServiceAccessor(bundleContext, clazzName);
    }

    @Override
    public BundleServiceAccessor createUnsafeServiceAccessor(final String pluginKey, final String beanName)
    {
        // A new accessor per call; the context is looked up only when perform runs.
        return new UnsafeBundleServiceAccessor(bundleContext, pluginKey, beanName);
    }
}
