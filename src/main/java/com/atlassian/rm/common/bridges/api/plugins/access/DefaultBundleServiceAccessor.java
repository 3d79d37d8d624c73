/*
 * Looks up an OSGi service by class name in a bundle context, hands it to a callback and releases
 * it again. The service class is loaded through this class's own class loader so the service
 * object can be cast to it, and two static factories build accessors from either a class or its
 * name.
 */
package com.atlassian.rm.common.bridges.api.plugins.access;

import com.atlassian.pocketknife.api.logging.Log;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * OSGI BundleContext based implementation of {@link BundleServiceAccessor}.
 *
 */
class DefaultBundleServiceAccessor<T> implements BundleServiceAccessor<T>
{
    private static final Log LOGGER = Log.with(DefaultBundleServiceAccessor.class);

    private final BundleContext bundleContext;
    private final String clazzName;

    public DefaultBundleServiceAccessor(BundleContext bundleContext, String clazzName)
    {
        this.bundleContext = bundleContext;
        this.clazzName = clazzName;
    }


    @Override
    public <U> U perform(ServiceCallback<T, U> callback) throws Exception
    {
        Class<T> clazz = getClazz();
        // The reference is looked up by name on every call rather than cached, so each call sees
        // the service currently registered.
        ServiceReference reference = bundleContext.getServiceReference(clazzName);
        U retVal = null;
        try
        {
            Object serviceObject = bundleContext.getService(reference);
            // The cast throws ClassCastException if the registered object is not an instance of
            // the loaded class.
            T service = clazz.cast(serviceObject);
            retVal = callback.perform(service);
        }
        finally
        {
            // Runs even when the callback throws, so each getService is matched by an ungetService
            // before the exception propagates.
            bundleContext.ungetService(reference);
        }
        return retVal;
    }

    private Class<T> getClazz()
    {
        try
        {
            // the class loader of this class is used to load the needed clazz
            return (Class<T>) this.getClass().getClassLoader().loadClass(clazzName);
        }
        catch (final ClassNotFoundException ex)
        {
            // Class loading failure is logged and reported as null rather than thrown.
            LOGGER.warn(String.format("Class '%s' cannot be loaded. Containing bundle not available.", clazzName));
            return null;
        }
        catch (final Exception ex)
        {
            LOGGER.warn(String.format("Class '%s' cannot be loaded. Unknown cause.", clazzName));
            LOGGER.exception(ex, Log.LogLevel.WARN);
            return null;
        }
    }

    public static <T> DefaultBundleServiceAccessor<T> createServiceAccessor(BundleContext bundleContext, Class<T> clazz)
    {
        // Delegates with the fully qualified class name, so both factories produce the same lookup
        // key.
        return createServiceAccessor(bundleContext, clazz.getName());
    }

    public static <T> DefaultBundleServiceAccessor<T> createServiceAccessor(BundleContext bundleContext, String clazzName)
    {
        DefaultBundleServiceAccessor<T> serviceAccessor = new DefaultBundleServiceAccessor<T>(bundleContext, clazzName);

        return serviceAccessor;
    }
}
