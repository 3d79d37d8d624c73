/*
 * Hands out the person service and the enriched person service, each obtained through a bundle
 * service accessor built by the injected provider. Both getters follow the same path: create an
 * accessor typed to the wanted interface, run a callback that returns its argument unchanged, and
 * return what the accessor produced. The getters share only the provider field and can be called
 * in any order.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.person;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.person.PersonServiceBridge;
import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.PersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The class is package-private but registered as a component under its fully qualified name, and
 * it is marked for all supported versions.
 */
@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.person.PersonServiceBridge00")
@SupportedVersions(all = true)
class PersonServiceBridge00 implements PersonServiceBridge
{
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;


    @Autowired
    public PersonServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }


    public PersonService getPersonService() throws Exception
    {
        // The accessor is built anew on each call, so no service reference is held between calls.
        final BundleServiceAccessor<PersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(PersonService.class);
        return serviceAccessor.perform(new ServiceCallback<PersonService, PersonService>()
        {
            public PersonService perform(final PersonService bundleService)
            {
                // Returns the supplied service as is, and unlike the permissions callback it
                // declares no checked exception.
                return bundleService;
            }
        });
    }

    public EnrichedPersonService getEnrichedPersonService() throws Exception
    {
        // Same steps as getPersonService, but typed to EnrichedPersonService so the accessor looks
        // up that interface instead.
        final BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);
        return serviceAccessor.perform(new ServiceCallback<EnrichedPersonService, EnrichedPersonService>()
        {
            public EnrichedPersonService perform(final EnrichedPersonService bundleService)
            {
                return bundleService;
            }
        });
    }
}
