package com.atlassian.rm.common.bridges.api.plugins.access;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.context.ApplicationContext;

/**
 * Reaches a component another plug-in does not export: finds the plug-in's application context, which the plug-in
 * framework publishes as an OSGi service under the plug-in's key, and takes the component from it by bean name.
 * Unsafe because it depends on the other plug-in's internal bean names.
 */
class UnsafeBundleServiceAccessor<T> implements BundleServiceAccessor<T>
{
    static final String CONTEXT_SERVICE_NAME_PROPERTY = "org.springframework.context.service.name";

    private final BundleContext bundleContext;
    private final String pluginKey;
    private final String beanName;

    UnsafeBundleServiceAccessor(final BundleContext bundleContext, final String pluginKey, final String beanName)
    {
        this.bundleContext = bundleContext;
        this.pluginKey = pluginKey;
        this.beanName = beanName;
    }

    @Override
    public <U> U perform(final ServiceCallback<T, U> callback) throws Exception
    {
        // The plugin key goes into the LDAP filter unescaped, so it must not contain filter
        // special characters.
        final ServiceReference<?>[] references = bundleContext.getServiceReferences(ApplicationContext.class.getName(),
                "(" + CONTEXT_SERVICE_NAME_PROPERTY + "=" + pluginKey + ")");
        // getServiceReferences returns null, not an empty array, when nothing matches.
        if (references == null || references.length == 0)
        {
            throw new IllegalStateException("No application context published for plug-in " + pluginKey);
        }
        try
        {
            // When several contexts match, only the first reference is used.
            final ApplicationContext applicationContext = (ApplicationContext) bundleContext.getService(references[0]);
            @SuppressWarnings("unchecked") final T component = (T) applicationContext.getBean(beanName);
            return callback.perform(component);
        }
        finally
        {
            // Released even when getBean or the callback throws, so the component must not be used
            // after perform returns.
            bundleContext.ungetService(references[0]);
        }
    }
}
