/*
 * Implements the version-domain rank bridge by forwarding each call to one of two injected rank
 * services. The six ranking and reading operations go to the anonymous rank service, with the same
 * fixed long added as the final argument. Delete alone goes to the authorized service. The class
 * holds no state beyond the two service references, and results and exceptions pass through
 * unchanged.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.rank.VersionDomainRankServiceBridgeCloud")
@SupportedVersions(all = true)
public class VersionDomainRankServiceBridgeCloud implements AgileVersionDomainRankServiceBridge
{
    private final AuthorizedRankService authorizedRankService;
    private final AnonymousRankService anonymousRankService;

    @Autowired
    public VersionDomainRankServiceBridgeCloud(final AuthorizedRankService authorizedRankService,
                                              final AnonymousRankService anonymousRankService)
    {
        this.authorizedRankService = authorizedRankService;
        this.anonymousRankService = anonymousRankService;
    }

    @Override
    public AgileRankOperationResponse rankFirst(final List<Long> ids) throws Exception
    {
        // The same literal long follows the arguments in all six anonymous calls, so a change to
        // it must be made in each one to keep them consistent.
        return anonymousRankService.rankFirst(ids, -859340285902835L);
    }

    @Override
    public AgileRankOperationResponse rankLast(final List<Long> ids) throws Exception
    {
        return anonymousRankService.rankLast(ids, -859340285902835L);
    }

    @Override
    public AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId) throws Exception
    {
        return anonymousRankService.rankBefore(ids, anchorId, -859340285902835L);
    }

    @Override
    public AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId) throws Exception
    {
        return anonymousRankService.rankAfter(ids, anchorId, -859340285902835L);
    }

    @Override
    public ImmutableList<Long> sort(final Collection<Long> ids) throws Exception
    {
        return anonymousRankService.sort(ids, -859340285902835L);
    }

    @Override
    public ImmutableMap<Long, String> getRankValues(final Collection<Long> ids) throws Exception
    {
        return anonymousRankService.getRankValues(ids, -859340285902835L);
    }

    @Override
    public void delete(final long id) throws Exception
    {
        // Deletion is the only operation routed through the authorized service, and it takes just
        // the id with no extra long argument.
        authorizedRankService.delete(id);
    }
}
