/*
 * Hands out one shared accessor around a fixed service whatever is requested, so code that asks a
 * provider for accessors can be run against a chosen object.
 */
package com.atlassian.rm.common.bridges.api.plugins.access.tools;

import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

public class MockBundleServiceAccessorProvider<T> implements BundleServiceAccessorProvider
{
    /**
     * Built once in the constructor and returned by every lookup method below.
     */
    private final BundleServiceAccessor<T> bundleServiceAccessor;

    public MockBundleServiceAccessorProvider(T service)
    {
        this.bundleServiceAccessor = new MockBundleServiceAccessor<>(service);
    }

    /**
     * Each of the three lookups ignores its arguments and returns the same instance.
     */
    @Override
    public BundleServiceAccessor createServiceAccessor(Class clazz)
    {
        return bundleServiceAccessor;
    }

    @Override
    public BundleServiceAccessor createServiceAccessor(String clazzName)
    {
        return bundleServiceAccessor;
    }

    @Override
    public BundleServiceAccessor createUnsafeServiceAccessor(String pluginKey, String beanName)
    {
        return bundleServiceAccessor;
    }

    /**
     * Builds a provider whose callbacks receive null as their service.
     */
    public static <T> MockBundleServiceAccessorProvider<T> na()
    {
        return new MockBundleServiceAccessorProvider<>(null);
    }
}
