/*
 * Runs rank operations against the Agile rank service without passing a user, addressing items by
 * virtual ids within a numeric rank domain. Each method gets a fresh accessor for the rank service
 * and performs one call inside a lambda. The move operations wrap the outcome, together with the
 * requested ids, in AgileRankOperationResponse. getRankValues and sort instead copy the outcome's
 * value into an immutable collection. The ids are logged before the call, so a request is recorded
 * even if the call then fails.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.greenhopper.service.rank.JpoRankService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Package-private, so only classes in this package can use it.
 */
@Component("com.atlassian.rm.common.bridges.agile.rank.AnonymousRankService")
class AnonymousRankService
{
    /**
     * AuthorizedRankService looks up the same service id.
     */
    private final static String RANK_SERVICE_ID = "jpoRankServiceImpl";
    private final static Log LOGGER = Log.with(AnonymousRankService.class);

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    AnonymousRankService(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    AgileRankOperationResponse rankFirst(final List<Long> ids, final long domain) throws Exception
    {
        // Joining a list that holds a null element throws NullPointerException before any rank
        // call is made.
        LOGGER.debug("rank first request for domain %d: %s", domain, Joiner.on(",").join(ids));

        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService -> jpoRankService.rankFirstVirtualIds(ids, domain));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    AgileRankOperationResponse rankLast(final List<Long> ids, final long domain) throws Exception
    {
        LOGGER.debug("rank last request for domain %d: %s", domain, Joiner.on(",").join(ids));

        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService -> jpoRankService.rankLastVirtualIds(ids, domain));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId, final long domain) throws Exception
    {
        LOGGER.debug("rank before anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));

        // The before and after operations differ only in the service method they call; anchorId is
        // the item the ids are placed relative to.
        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankBeforeVirtualIds(ids, anchorId, domain));

        return AgileRankOperationResponse.create(outcome, ids);
   }

    AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId, final long domain) throws Exception
    {
        LOGGER.debug("rank after anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));

        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankAfterVirtualIds(ids, anchorId, domain));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    ImmutableMap<Long, String> getRankValues(final Collection<Long> ids, final long domain) throws Exception
    {
        LOGGER.debug("rank value request for domain %d: %s", domain, Joiner.on(",").join(ids));

        final ServiceOutcome<Map<Long, String>> outcome = getServiceAccessor().perform(jpoRankService -> jpoRankService.getLexoRankValues(ids, domain));

        // ImmutableMap.copyOf rejects null keys or values with NullPointerException. Unlike sort,
        // this method does not log errors from the outcome.
        return ImmutableMap.copyOf(outcome.get());
    }

    ImmutableList<Long> sort(final Collection<Long> ids, final long domain) throws Exception
    {
        // Unlike the other operations, sort writes no debug line.
        final ServiceOutcome<List<Long>> outcome = getServiceAccessor().perform(jpoRankService -> jpoRankService.sort(ids, domain));

        // Errors are only logged and never thrown, so a failed outcome does not stop the copy
        // below. If that outcome holds no list, ImmutableList.copyOf then throws
        // NullPointerException.
        logErrors(outcome.getErrors().getErrors());

        return ImmutableList.copyOf(outcome.get());
    }

    private static void logErrors(final Collection<ErrorCollection.ErrorItem> errors)
    {
        // A null error collection and an empty one both mean there is nothing to log.
        if (errors != null && !errors.isEmpty())
        {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").join(errors));
        }
    }

    private BundleServiceAccessor<JpoRankService> getServiceAccessor()
    {

        // The service is looked up by bundle name and service id on every call; no accessor is
        // kept between operations.
        return bundleServiceAccessorProvider.createUnsafeServiceAccessor("com.pyxis.greenhopper.jira", RANK_SERVICE_ID);
    }
}
