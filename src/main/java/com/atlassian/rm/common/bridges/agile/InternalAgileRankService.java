/*
 * Wraps a JpoRankService reached through a bundle service accessor, to rank, read rank values for,
 * sort and delete ids within a numeric rank domain. Each method builds an anonymous
 * ServiceCallback, hands it to an accessor requested just then, and turns the resulting
 * ServiceOutcome into its own return type. The ranking moves and delete pass the user from the
 * authentication context, and the four moves return an AgileRankOperationResponse built from the
 * outcome and the ids. Value lookup and sort pass a placeholder user instead and copy the result
 * into an immutable collection. Errors in the outcome are only logged for lookup, sort and delete.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.greenhopper.service.rank.JpoRankService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankOperationResponse;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.InternalAgileRankService")
class InternalAgileRankService
{
    // Service id that getServiceAccessor pairs with the bundle key to locate the JpoRankService.
    private static final String RANK_SERVICE_ID = "jpoRankServiceImpl";
    private static final Log LOGGER = Log.with(InternalAgileRankService.class);
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    private final JiraAuthenticationContext authenticationContext;
    // One instance with no fields, shared by every getRankValues and sort call.
    private final DummyApplicationUser dummyApplicationUser = new DummyApplicationUser();

    @Autowired
    InternalAgileRankService(
        final BundleServiceAccessorProvider bundleServiceAccessorProvider,
        final JiraAuthenticationContext authenticationContext)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.authenticationContext = authenticationContext;
    }

    // Moves the given ids to the first position in the domain. Exceptions from the accessor or the
    // service propagate unchanged. Errors inside the outcome are not logged here; they go,
    // together with the original ids, to AgileRankOperationResponse.create.
    AgileRankOperationResponse rankFirst(final List<Long> ids, final long domain) throws Exception
    {
        // Joiner renders ids [10, 11] as 10,11. A null element makes Joiner throw
        // NullPointerException before any service call is made.
        LOGGER.debug("rank first request for domain %d: %s", domain, Joiner.on(",").join(ids));
        final ServiceOutcome<BatchRankChange> serviceOutcome = getServiceAccessor().perform(
                new ServiceCallback<JpoRankService, ServiceOutcome<BatchRankChange>>()
                {
                    @Override
                    public ServiceOutcome<BatchRankChange> perform(final JpoRankService jpoRankService)
                        throws Exception
                    {
                        // The user is read when the callback runs, not when it is built, so it
                        // reflects the authentication context at the moment the accessor invokes
                        // it.
                        return jpoRankService.rankFirst(ids, domain, authenticationContext.getUser());
                    }
                });

        return AgileRankOperationResponse.create(serviceOutcome, ids);
    }

    // Same flow as rankFirst, but calls the service's rankLast.
    AgileRankOperationResponse rankLast(final List<Long> ids, final long domain) throws Exception
    {
        LOGGER.debug("rank last request for domain %d: %s", domain, Joiner.on(",").join(ids));
        final ServiceOutcome<BatchRankChange> serviceOutcome = getServiceAccessor().perform(
                new ServiceCallback<JpoRankService, ServiceOutcome<BatchRankChange>>()
                {
                    @Override
                    public ServiceOutcome<BatchRankChange> perform(final JpoRankService jpoRankService)
                        throws Exception
                    {
                        return jpoRankService.rankLast(ids, domain, authenticationContext.getUser());
                    }
                });

        return AgileRankOperationResponse.create(serviceOutcome, ids);
    }

    // Like rankFirst, but positions the ids relative to anchorId. The anchor goes to the service
    // and the log line, not to AgileRankOperationResponse.create.
    AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId, final long domain)
        throws Exception
    {
        LOGGER.debug("rank before anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));
        final ServiceOutcome<BatchRankChange> serviceOutcome = getServiceAccessor().perform(
                new ServiceCallback<JpoRankService, ServiceOutcome<BatchRankChange>>()
                {
                    @Override
                    public ServiceOutcome<BatchRankChange> perform(final JpoRankService jpoRankService)
                        throws Exception
                    {
                        return jpoRankService.rankBefore(ids, anchorId, domain, authenticationContext.getUser());
                    }
                });

        return AgileRankOperationResponse.create(serviceOutcome, ids);
    }

    // Mirror of rankBefore, using the service's rankAfter with the same anchor handling.
    AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId, final long domain)
        throws Exception
    {
        LOGGER.debug("rank after anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));
        final ServiceOutcome<BatchRankChange> serviceOutcome = getServiceAccessor().perform(
                new ServiceCallback<JpoRankService, ServiceOutcome<BatchRankChange>>()
                {
                    @Override
                    public ServiceOutcome<BatchRankChange> perform(final JpoRankService jpoRankService)
                        throws Exception
                    {
                        return jpoRankService.rankAfter(ids, anchorId, domain, authenticationContext.getUser());
                    }
                });

        return AgileRankOperationResponse.create(serviceOutcome, ids);
    }

    // Returns a map from id to rank string in the domain, as produced by getLexoRankValues.
    ImmutableMap<Long, String> getRankValues(final Collection<Long> ids, final long domain) throws Exception
    {
        LOGGER.debug("rank value request for domain %d: %s", domain, Joiner.on(",").join(ids));
        final ServiceOutcome<Map<Long, String>> serviceOutcome =
                getServiceAccessor().perform(new ServiceCallback<JpoRankService, ServiceOutcome<Map<Long, String>>>()
                {
                    @Override
                    public ServiceOutcome<Map<Long, String>> perform(final JpoRankService jpoRankService)
                        throws Exception
                    {
                        // Passes the placeholder user, not the authenticated user that the ranking
                        // moves use.
                        return jpoRankService.getLexoRankValues(ids, domain, dummyApplicationUser);
                    }
                });
        
        // Errors are only logged, never thrown, and the method goes on to return the outcome's
        // value either way.
        logErrors(serviceOutcome.getErrors().getErrors());
        // Guava's copyOf rejects nulls, so a null map, key or value from get() ends in
        // NullPointerException. Otherwise the returned map is an immutable copy, not the service's
        // own map.
        return ImmutableMap.copyOf(serviceOutcome.get());
    }

    // Returns the given ids in the order the service reports for the domain. Unlike the other
    // operations, it writes no debug line before calling.
    ImmutableList<Long> sort(final Collection<Long> ids, final long domain) throws Exception
    {
        final ServiceOutcome<List<Long>> serviceOutcome =
                getServiceAccessor().perform(new ServiceCallback<JpoRankService, ServiceOutcome<List<Long>>>()
                {
                    @Override
                    public ServiceOutcome<List<Long>> perform(final JpoRankService jpoRankService) throws Exception
                    {
                        // Passes the same placeholder user as getRankValues.
                        return jpoRankService.sort(ids, domain, dummyApplicationUser);
                    }
                });

        logErrors(serviceOutcome.getErrors().getErrors());
        // Follows the same log-then-copy rule as getRankValues: a null list or null element from
        // get() makes copyOf throw.
        return ImmutableList.copyOf(serviceOutcome.get());
    }
    
    // Removes a single id by wrapping it in a one-element list for deleteIds, acting as the
    // authenticated user. The outcome has no value to return, so errors reported in it reach only
    // the log and the caller sees a normal return.
    public void delete(final Long id) throws Exception
    {
        final ServiceOutcome<Void> serviceOutcome =
                getServiceAccessor().perform(new ServiceCallback<JpoRankService, ServiceOutcome<Void>>()
                {
                    @Override
                    public ServiceOutcome<Void> perform(final JpoRankService jpoRankService) throws Exception
                    {
                        return jpoRankService.deleteIds(Lists.newArrayList(id), authenticationContext.getUser());
                    }
                });

        logErrors(serviceOutcome.getErrors().getErrors());
    }

    // Does nothing for a null or empty collection. Otherwise it writes one error line that joins
    // each item's string form with commas.
    private static void logErrors(Collection<ErrorCollection.ErrorItem> errors)
    {
        if (errors != null && !errors.isEmpty())
        {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").join(errors));
        }
    }

    // Asks the provider for an accessor on every call and keeps none; each one pairs the fixed
    // bundle key with RANK_SERVICE_ID.
    private BundleServiceAccessor<JpoRankService> getServiceAccessor()
    {
        return bundleServiceAccessorProvider.createUnsafeServiceAccessor(
                "com.pyxis.greenhopper.jira", RANK_SERVICE_ID);
    }

    // Placeholder user handed to getRankValues and sort. Every object getter returns null,
    // getDirectoryId returns 0 and isActive returns false.
    private static class DummyApplicationUser implements ApplicationUser {
        @Override
        public Long getId()
        {
            return null;
        }

        @Override
        public String getKey()
        {
            return null;
        }

        @Override
        public String getUsername()
        {
            return null;
        }

        @Override
        public String getName()
        {
            return null;
        }

        @Override
        public long getDirectoryId()
        {
            return 0;
        }

        @Override
        public boolean isActive()
        {
            return false;
        }

        @Override
        public String getEmailAddress()
        {
            return null;
        }

        @Override
        public String getDisplayName()
        {
            return null;
        }

        @Override
        public User getDirectoryUser()
        {
            return null;
        }
    }

}
