package com.atlassian.rm.common.bridges.api.plugins.access;

/**
 * Creates accessors for services of other plugins, by class, by class name, or by a plugin's bean name.
 */
public interface BundleServiceAccessorProvider
{
    BundleServiceAccessor createServiceAccessor(Class clazz);

    BundleServiceAccessor createServiceAccessor(String clazzName);

    /**
     * Depends on another plugin's internal bean name, not on an exported service.
     */
    BundleServiceAccessor createUnsafeServiceAccessor(String pluginKey, String beanName);
}
