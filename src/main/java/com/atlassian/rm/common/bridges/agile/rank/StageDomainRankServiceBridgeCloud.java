/*
 * Ranks items in a fixed stage domain rather than one taken from a custom field. All moves, sort
 * and rank value reads go through AnonymousRankService with the constant domain id, so no user is
 * passed to them. Only delete goes through AuthorizedRankService, which takes no domain at all.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Agile in the Cloud. Rank service for the stage level domain, identified by a fixed domain id.
 */
@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.agile.rank.StageDomainRankServiceBridgeCloud")
public class StageDomainRankServiceBridgeCloud implements AgileStageDomainRankServiceBridge
{
    /**
     * Fixed domain id passed with every anonymous call; changing it points every operation in this
     * class at a different domain.
     */
    private static final long STAGE_DOMAIN_RANK_FIELD_ID = -123340285902321L;

    private final AnonymousRankService anonymousRankService;
    private final AuthorizedRankService authorizedRankService;

    @Autowired
    public StageDomainRankServiceBridgeCloud(final AnonymousRankService anonymousRankService,
                                             final AuthorizedRankService authorizedRankService)
    {
        this.anonymousRankService = anonymousRankService;
        this.authorizedRankService = authorizedRankService;
    }

    @Override
    public AgileRankOperationResponse rankFirst(final List<Long> ids) throws Exception
    {
        // Unlike in the issue domain bridge, moves here are anonymous and do not depend on who is
        // logged in.
        return anonymousRankService.rankFirst(ids, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public AgileRankOperationResponse rankLast(final List<Long> ids) throws Exception
    {
        return anonymousRankService.rankLast(ids, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId) throws Exception
    {
        return anonymousRankService.rankBefore(ids, anchorId, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId) throws Exception
    {
        return anonymousRankService.rankAfter(ids, anchorId, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public ImmutableList<Long> sort(final Collection<Long> ids) throws Exception
    {
        return anonymousRankService.sort(ids, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public ImmutableMap<Long, String> getRankValues(final Collection<Long> ids) throws Exception
    {
        return anonymousRankService.getRankValues(ids, STAGE_DOMAIN_RANK_FIELD_ID);
    }

    @Override
    public void delete(final long id) throws Exception
    {
        // This is the same authorized delete as in the issue domain bridge; the id is removed
        // without any stage domain attached.
        authorizedRankService.delete(id);
    }

}
