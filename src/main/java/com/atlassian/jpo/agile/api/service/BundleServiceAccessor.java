/*
 * Calls a callback with an OSGi service found by class name in the given bundle context and
 * returns the callback's result. perform loads the class through this class's own loader, looks up
 * a service reference by the same name, casts the service to that class and releases the reference
 * afterwards.
 */
package com.atlassian.jpo.agile.api.service;

import com.atlassian.pocketknife.api.logging.Log;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BundleServiceAccessor<T> {
    private final static Log LOGGER = Log.with(BundleServiceAccessor.class);
    private final BundleContext bundleContext;
    /**
     * Fully qualified name, used both to load the class and to look up the service reference.
     */
    private final String clazzName;

    public BundleServiceAccessor(final BundleContext bundleContext, final String clazzName) {
        this.bundleContext = bundleContext;
        this.clazzName = clazzName;
    }


    public <U> U perform(final ServiceCallback<T, U> callback) throws Exception {
        final Class<T> clazz = getClazz();
        final ServiceReference ref = bundleContext.getServiceReference(clazzName);

        U retVal = null;
        try {
            final Object serviceObject = bundleContext.getService(ref);
            final T service = clazz.cast(serviceObject);
            retVal = callback.perform(service);
        } finally {
            // Runs even when the callback throws, balancing the getService call on the same
            // reference.
            bundleContext.ungetService(ref);
        }
        return retVal;
    }

    private Class<T> getClazz() {
        try {
            return (Class<T>) getClass().getClassLoader().loadClass(clazzName);
        } catch (ClassNotFoundException ex) {
            LOGGER.warn("Class '" + clazzName + "' cannot be loaded. Containing bundle not available.");
            return null;
        } catch (Exception ex) {
            LOGGER.warn("Class '" + clazzName + "' cannot be loaded. Unknown cause.");
            LOGGER.exception(ex, Log.LogLevel.WARN);
            return null;
        }
    }
}
