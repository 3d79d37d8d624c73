/*
 * Runs agile rank operations through a bridge supplied by subclasses via getBridge(), guarding
 * every call with an agile availability check. When agile is unavailable, the rank moves return
 * EnvironmentRankResponse.EMPTY, lookups return empty immutable collections and delete does
 * nothing. A BatchAgileRankException from a move is logged and turned into a response listing both
 * the ids that succeeded and those that failed. Other exceptions, including any from getBridge(),
 * are wrapped in EnvironmentServiceException, except in sort, which wraps them in
 * EnvironmentAgileNotAvailableException.
 */
package com.atlassian.rm.jpo.env.rank;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankOperationResponse;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankServiceBridge;
import com.atlassian.rm.common.bridges.agile.rank.BatchAgileRankException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;

abstract class BaseJiraEnvironmentRankService implements EnvironmentRankService
{
    private static final Log LOGGER = Log.with(BaseJiraEnvironmentRankService.class);

    private final AgileAvailabilityService agileAvailabilityService;

    BaseJiraEnvironmentRankService(final AgileAvailabilityService agileAvailabilityService)
    {
        this.agileAvailabilityService = agileAvailabilityService;
    }

    /**
     * On full success the response holds the bridge's ranked ids. On a batch failure, e.g. ids 1,
     * 2, 3 where 3 fails, the response lists 1 and 2 as successful and 3 as failed, provided the
     * bridge's exception reports them that way.
     */
    public EnvironmentRankResponse rankFirst(final List<Long> ids)
            throws EnvironmentServiceException
    {
        LOGGER.debug("received rank first request: %s", Iterables.toString(ids));
        // Availability is checked before the bridge is fetched, so unavailable agile gives an
        // empty response rather than an exception.
        if (!agileAvailabilityService.isAgileAvailable())
        {
            return EnvironmentRankResponse.EMPTY;
        }
        try
        {
            final AgileRankOperationResponse response = getBridge().rankFirst(ids);
            return createSuccessResponse(response);
        }
        catch (final BatchAgileRankException e)
        {
            LOGGER.exception(e);
            return createFailResponse(e);
        }
        catch (final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    public EnvironmentRankResponse rankLast(final List<Long> ids)
            throws EnvironmentServiceException
    {
        LOGGER.debug("received rank last request: %s", Iterables.toString(ids));
        if (!agileAvailabilityService.isAgileAvailable())
        {
            return EnvironmentRankResponse.EMPTY;
        }
        try
        {
            final AgileRankOperationResponse response = getBridge().rankLast(ids);
            return createSuccessResponse(response);
        }
        catch (final BatchAgileRankException e)
        {
            LOGGER.exception(e);
            return createFailResponse(e);
        }
        catch (final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public EnvironmentRankResponse rankBefore(final List<Long> ids, final long anchorId)
            throws EnvironmentServiceException
    {
        // The anchor is logged with %d ahead of the ids being moved.
        LOGGER.debug("received rank before %d request: %s", anchorId, Iterables.toString(ids));

        if (!agileAvailabilityService.isAgileAvailable())
        {
            return EnvironmentRankResponse.EMPTY;
        }

        try
        {
            final AgileRankOperationResponse response = getBridge().rankBefore(ids, anchorId);
            return createSuccessResponse(response);
        }
        catch (final BatchAgileRankException e)
        {
            LOGGER.exception(e);
            return createFailResponse(e);
        }
        catch (final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public EnvironmentRankResponse rankAfter(final List<Long> ids, final long anchorId)
            throws EnvironmentServiceException
    {
        LOGGER.debug("received rank after %d request: %s", anchorId, Iterables.toString(ids));

        if (!agileAvailabilityService.isAgileAvailable())
        {
            return EnvironmentRankResponse.EMPTY;
        }

        try
        {
            final AgileRankOperationResponse response = getBridge().rankAfter(ids, anchorId);
            return createSuccessResponse(response);
        }
        catch (final BatchAgileRankException e)
        {
            LOGGER.exception(e);
            return createFailResponse(e);
        }
        catch (final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Returns each id's rank as a string, or an empty map when agile is unavailable.
     */
    @Override
    public ImmutableMap<Long, String> getRankValues(final Collection<Long> ids) throws EnvironmentServiceException
    {
        LOGGER.debug("get ranks for ids: %s", Joiner.on(',').join(ids));

        if (!agileAvailabilityService.isAgileAvailable())
        {
            return ImmutableMap.<Long, String>builder().build();
        }

        try
        {
            return getBridge().getRankValues(ids);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public ImmutableList<Long> sort(final Collection<Long> rankItemIds)
            throws EnvironmentServiceException
    {
        if (!agileAvailabilityService.isAgileAvailable())
        {
            return ImmutableList.<Long>builder().build();
        }
        try
        {
            return getBridge().sort(rankItemIds);
        }
        catch (final Exception e)
        {
            // Unlike the other operations, sort wraps any failure in
            // EnvironmentAgileNotAvailableException.
            throw new EnvironmentAgileNotAvailableException(e);
        }
    }

    /**
     * With agile unavailable this returns without doing anything, so callers cannot tell it was
     * skipped.
     */
    @Override
    public void delete(final long id) throws EnvironmentServiceException
    {
        if(!agileAvailabilityService.isAgileAvailable())
        {
            return;
        }
        try
        {
            getBridge().delete(id);
        }
        catch (final Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * A success response carries only the ranked ids, with no failed list.
     */
    private static EnvironmentRankResponse createSuccessResponse(final AgileRankOperationResponse response)
    {
        final EnvironmentRankResponse environmentResponse = new EnvironmentRankResponse(response.getRankedIds());
        LOGGER.debug("return response: %s", environmentResponse);
        return environmentResponse;
    }

    /**
     * Partial results come from the exception itself: its success ids and failed ids.
     */
    private static EnvironmentRankResponse createFailResponse(final BatchAgileRankException e)
    {
        final EnvironmentRankResponse environmentResponse = new EnvironmentRankResponse(e.getSuccessIds(), e.getFailedIds());
        LOGGER.debug("return response with errors: %s", environmentResponse);
        return environmentResponse;
    }

    /**
     * Called anew for each operation and only after availability is confirmed; an
     * AgileNotAvailableException thrown here is wrapped by the caller's general catch.
     */
    protected abstract AgileRankServiceBridge getBridge() throws AgileNotAvailableException;
}
