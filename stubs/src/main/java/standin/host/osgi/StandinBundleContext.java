// Stand-in host: the OSGi service registry as the plug-in's bundle sees it.
package standin.host.osgi;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceObjects;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.springframework.stereotype.Component;

/**
 * Plug-ins of the stand-in host register their services here, by the class names they are exported under and with
 * their properties; the plug-in looks them up by class name, or by a filter on their properties. Only that part of
 * the (large) BundleContext interface is served: service registration, look-up, get and unget. The other methods
 * (bundles, listeners, data files) throw UnsupportedOperationException, as no caller uses them.
 */
@Component
public class StandinBundleContext implements BundleContext
{
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    private final AtomicLong serviceIds = new AtomicLong();

    @Override
    public ServiceRegistration<?> registerService(final String[] clazzes, final Object service, final Dictionary<String, ?> properties)
    {
        final Map<String, Object> serviceProperties = new HashMap<String, Object>();
        if (properties != null)
        {
            for (final Enumeration<String> keys = properties.keys(); keys.hasMoreElements(); )
            {
                final String key = keys.nextElement();
                serviceProperties.put(key, properties.get(key));
            }
        }
        serviceProperties.put(Constants.OBJECTCLASS, clazzes.clone());
        serviceProperties.put(Constants.SERVICE_ID, serviceIds.incrementAndGet());
        // No check is made that the service is an instance of each named class, which an OSGi
        // framework enforces with an IllegalArgumentException.
        final Registration registration = new Registration(service, serviceProperties);
        registrations.add(registration);
        return registration;
    }

    @Override
    public ServiceRegistration<?> registerService(final String clazz, final Object service, final Dictionary<String, ?> properties)
    {
        return registerService(new String[] { clazz }, service, properties);
    }

    @Override
    public ServiceReference<?>[] getServiceReferences(final String clazz, final String filter) throws InvalidSyntaxException
    {
        final Filter parsedFilter = filter == null ? null : FrameworkUtil.createFilter(filter);
        final List<ServiceReference<?>> references = new ArrayList<ServiceReference<?>>();
        for (final Registration registration : registrations)
        {
            if ((clazz == null || registration.isRegisteredAs(clazz))
                    && (parsedFilter == null || parsedFilter.matches(registration.properties)))
            {
                references.add(registration);
            }
        }
        return references.isEmpty() ? null : references.toArray(new ServiceReference<?>[references.size()]);
    }

    /**
     * The service registered first under this class name, or null.
     */
    @Override
    public ServiceReference<?> getServiceReference(final String clazz)
    {
        // The service.ranking property is not consulted; an OSGi framework returns the highest
        // ranking first and uses registration order only to break ties.
        for (final Registration registration : registrations)
        {
            if (registration.isRegisteredAs(clazz))
            {
                return registration;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <S> S getService(final ServiceReference<S> reference)
    {
        if (!(reference instanceof Registration) || !registrations.contains(reference))
        {
            return null;
        }
        final Registration registration = (Registration) reference;
        registration.useCount++;
        // A ServiceFactory is handed back as is, where an OSGi framework would call it to obtain
        // the service object.
        return (S) registration.service;
    }

    @Override
    public boolean ungetService(final ServiceReference<?> reference)
    {
        if (!(reference instanceof Registration) || ((Registration) reference).useCount == 0)
        {
            return false;
        }
        ((Registration) reference).useCount--;
        return true;
    }

    @Override
    public Filter createFilter(final String filter) throws InvalidSyntaxException
    {
        return FrameworkUtil.createFilter(filter);
    }

    private final class Registration implements ServiceRegistration<Object>, ServiceReference<Object>
    {
        private final Object service;
        private final Map<String, Object> properties;
        private volatile int useCount;

        private Registration(final Object service, final Map<String, Object> properties)
        {
            this.service = service;
            this.properties = properties;
        }

        private boolean isRegisteredAs(final String clazz)
        {
            return Arrays.asList((String[]) properties.get(Constants.OBJECTCLASS)).contains(clazz);
        }

        @Override
        public ServiceReference<Object> getReference()
        {
            return this;
        }

        @Override
        public void unregister()
        {
            // A second call does nothing here, while OSGi throws IllegalStateException for a
            // registration already unregistered.
            registrations.remove(this);
        }

        @Override
        public Object getProperty(final String key)
        {
            return properties.get(key);
        }

        @Override
        public String[] getPropertyKeys()
        {
            return properties.keySet().toArray(new String[properties.size()]);
        }

        /**
         * Registered earlier ranks higher.
         */
        @Override
        public int compareTo(final Object other)
        {
            // Ranking is left out here too, so the order rests on service.id alone.
            return Long.compare((Long) ((Registration) other).properties.get(Constants.SERVICE_ID),
                    (Long) properties.get(Constants.SERVICE_ID));
        }

        @Override
        public void setProperties(final Dictionary<String, ?> properties)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getBundle()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle[] getUsingBundles()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isAssignableTo(final Bundle bundle, final String className)
        {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getProperty(final String key)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getBundle()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle installBundle(final String location, final InputStream input)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle installBundle(final String location)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getBundle(final long id)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle[] getBundles()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addServiceListener(final ServiceListener listener, final String filter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addServiceListener(final ServiceListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeServiceListener(final ServiceListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addBundleListener(final BundleListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeBundleListener(final BundleListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addFrameworkListener(final FrameworkListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeFrameworkListener(final FrameworkListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <S> ServiceRegistration<S> registerService(final Class<S> clazz, final S service, final Dictionary<String, ?> properties)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <S> ServiceRegistration<S> registerService(final Class<S> clazz, final ServiceFactory<S> factory, final Dictionary<String, ?> properties)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServiceReference<?>[] getAllServiceReferences(final String clazz, final String filter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <S> ServiceReference<S> getServiceReference(final Class<S> clazz)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <S> Collection<ServiceReference<S>> getServiceReferences(final Class<S> clazz, final String filter)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <S> ServiceObjects<S> getServiceObjects(final ServiceReference<S> reference)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public File getDataFile(final String filename)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getBundle(final String location)
    {
        throw new UnsupportedOperationException();
    }
}
