/*
 * Adapts the rank bridge interface onto an internal rank service by adding a rank domain, supplied
 * by the subclass, to each request. Each public operation rejects null input, logs the request at
 * debug level, delegates to the internal service, then logs the result and returns it unchanged.
 * The domain is resolved anew on every domain-scoped call, so Agile or custom-field unavailability
 * surfaces as an exception on that call. delete is the one operation that passes no domain.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankOperationResponse;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankServiceBridge;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

abstract class BaseAgileRankServiceBridgeJpo implements AgileRankServiceBridge
{
    private static final Log LOGGER = Log.with(BaseAgileRankServiceBridgeJpo.class);

    /**
     * Sole collaborator; every operation here forwards to it.
     */
    private final InternalAgileRankService internalAgileRankService;

    public BaseAgileRankServiceBridgeJpo(final InternalAgileRankService internalAgileRankService)
    {
        this.internalAgileRankService = internalAgileRankService;
    }

    public AgileRankOperationResponse rankFirst(final List<Long> ids) throws Exception
    {
        // Only the id list is validated; the domain is resolved afterwards, so a null list fails
        // before getDefaultRankDomain runs.
        checkNotNull(ids);

        LOGGER.debug("received rank first in DefaultRank domain: %s", Iterables.toString(ids));
        // The domain is evaluated before the delegate call, so if it throws, the internal service
        // is never reached and nothing is ranked.
        final AgileRankOperationResponse response = internalAgileRankService.rankFirst(ids, getDefaultRankDomain());
        LOGGER.debug("created response: %s", response);
        return response;
    }

    public AgileRankOperationResponse rankLast(final List<Long> ids) throws Exception
    {
        checkNotNull(ids);

        LOGGER.debug("received rank last in DefaultRank domain: %s", Iterables.toString(ids));
        final AgileRankOperationResponse response = internalAgileRankService.rankLast(ids, getDefaultRankDomain());
        LOGGER.debug("created response: %s", response);
        return response;
    }

    public AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId) throws Exception
    {
        checkNotNull(ids);

        // anchorId is a primitive and needs no null check; the ids are placed relative to that
        // anchor within the domain.
        LOGGER.debug("received rank before %d in DefaultRank domain: %s", anchorId, Iterables.toString(ids));
        final AgileRankOperationResponse response = internalAgileRankService.rankBefore(ids, anchorId, getDefaultRankDomain());
        LOGGER.debug("created response: %s", response);
        return response;
    }

    public AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId) throws Exception
    {
        checkNotNull(ids);

        LOGGER.debug("received rank after %d in DefaultRank domain: %s", anchorId, Iterables.toString(ids));
        final AgileRankOperationResponse response = internalAgileRankService.rankAfter(ids, anchorId, getDefaultRankDomain());
        LOGGER.debug("created response: %s", response);
        return response;
    }

    public ImmutableMap<Long, String> getRankValues(final Collection<Long> ids) throws Exception
    {
        checkNotNull(ids);

        LOGGER.debug("received rank value request in DefaultRank domain: %s", Iterables.toString(ids));
        // Returns each requested id mapped to its rank value string in the default domain.
        final ImmutableMap<Long, String> response = internalAgileRankService.getRankValues(ids, getDefaultRankDomain());
        LOGGER.debug("created response: %s", Iterables.toString(response.entrySet()));
        return response;
    }

    public void delete(final long id) throws Exception
    {
        checkNotNull(id);

        LOGGER.debug("received rank delete request in DefaultRank domain: %s", String.valueOf(id));
        // No domain is passed here, so getDefaultRankDomain is not called and its availability
        // exceptions cannot come from this method.
        internalAgileRankService.delete(id);
    }

    public ImmutableList<Long> sort(final Collection<Long> ids) throws Exception
    {
        checkNotNull(ids);

        LOGGER.debug("received sort request in DefaultRank domain: %s", Iterables.toString(ids));
        final ImmutableList<Long> response = internalAgileRankService.sort(ids, getDefaultRankDomain());
        LOGGER.debug("created response: %s", Iterables.toString(response));
        return response;
    }

    /**
     * Supplies the rank domain id for every domain-scoped call above; implementations throw when
     * Agile or its rank custom field is unavailable.
     */
    protected abstract long getDefaultRankDomain() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException;
}
