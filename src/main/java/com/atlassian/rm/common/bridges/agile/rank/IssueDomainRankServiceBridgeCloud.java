/*
 * Ranks issues in the default domain, which is the id of the Agile rank custom field, looked up
 * again on each call. The moving operations (first, last, before and after) and delete go through
 * AuthorizedRankService as the current user. Sort and rank value reads go through
 * AnonymousRankService. For example, if the rank field id were 10010, rankFirst([1, 2]) becomes
 * authorizedRankService.rankFirst([1, 2], 10010).
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Agile in the cloud. Rank service to call authorized or anonymous implementations as needed. The
 * rank service allows ranking in groups, or domains. The default domain is the id of the Agile
 * rank field.
 */
@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.agile.rank.IssueDomainRankServiceBridgeCloud")
public class IssueDomainRankServiceBridgeCloud implements AgileDefaultRankDomainRankServiceBridge
{
    private static final Log LOGGER = Log.with(IssueDomainRankServiceBridgeCloud.class);

    /**
     * Used for every operation that changes ranks or deletes an id.
     */
    private final AuthorizedRankService authorizedRankService;
    /**
     * Used only for the read operations, sort and getRankValues.
     */
    private final AnonymousRankService anonymousRankService;
    private final AgileCustomFieldsServiceBridgeProxy rankCustomFieldService;

    @Autowired
    public IssueDomainRankServiceBridgeCloud(final AuthorizedRankService authorizedRankService,
                                             final AnonymousRankService anonymousRankService,
                                             final AgileCustomFieldsServiceBridgeProxy rankCustomFieldService)
    {
        this.authorizedRankService = authorizedRankService;
        this.anonymousRankService = anonymousRankService;
        this.rankCustomFieldService = rankCustomFieldService;
    }

    @Override
    public AgileRankOperationResponse rankFirst(final List<Long> ids) throws Exception
    {
        // The domain is resolved before the rank call. If Agile or the rank field is unavailable,
        // the request fails before any rank change is made.
        return authorizedRankService.rankFirst(ids, getDefaultRankDomain());
    }

    @Override
    public AgileRankOperationResponse rankLast(final List<Long> ids) throws Exception
    {
        return authorizedRankService.rankLast(ids, getDefaultRankDomain());
    }

    @Override
    public AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId) throws Exception
    {
        return authorizedRankService.rankBefore(ids, anchorId, getDefaultRankDomain());
    }

    @Override
    public AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId) throws Exception
    {
        return authorizedRankService.rankAfter(ids, anchorId, getDefaultRankDomain());
    }

    @Override
    public ImmutableList<Long> sort(final Collection<Long> ids) throws Exception
    {
        // No user is passed for sorting, so the order returned does not depend on who is logged
        // in.
        return anonymousRankService.sort(ids, getDefaultRankDomain());
    }

    @Override
    public ImmutableMap<Long, String> getRankValues(final Collection<Long> ids) throws Exception
    {
        return anonymousRankService.getRankValues(ids, getDefaultRankDomain());
    }

    @Override
    public void delete(final long id) throws Exception
    {
        // Deletion takes no domain, so it never triggers the rank field lookup.
        authorizedRankService.delete(id);
    }

    private long getDefaultRankDomain() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // The rank field is looked up on every call and never cached, so a changed rank field
        // takes effect at once. The call throws if Agile or the field is unavailable.
        final long rankDomain = this.rankCustomFieldService.get().getRankField().getIdAsLong();
        LOGGER.debug("use default rank domain: %d", rankDomain);
        return rankDomain;
    }
}
