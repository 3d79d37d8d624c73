/*
 * Supplies the rank domain id for this bridge by reading the id of the rank custom field from the
 * custom fields service. It does so by overriding the base class's getDefaultRankDomain. The field
 * is looked up again on every call and nothing is kept, so the id always matches what the service
 * returns at that moment.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.rank.AgileDefaultRankDomainRankServiceBridge;
import com.atlassian.rm.common.bridges.api.MultipleSupportedVersions;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.AgileDefaultRankDomainRankServiceBridgeJpo")
@MultipleSupportedVersions ({
        // There are three ranges, each running from minInclusive up to but not including
        // maxExclusive. Versions from 7.0 up to anything below 7.0.9 fall in none of them, while
        // 7.0.9 and everything from 7.1 on are covered.
        @SupportedVersions (minInclusive = "6.7.12", maxExclusive = "7.0"),
        @SupportedVersions (minInclusive = "7.0.9", maxExclusive = "7.1"),
        @SupportedVersions (minInclusive = "7.1", maxExclusive = "1000.0.0")
})
public class AgileDefaultRankDomainRankServiceBridgeJpo extends BaseAgileRankServiceBridgeJpo implements AgileDefaultRankDomainRankServiceBridge
{
    private static final Log LOGGER = Log.with(AgileDefaultRankDomainRankServiceBridgeJpo.class);
    private final AgileCustomFieldsServiceBridgeProxy rankCustomFieldService;

    @Autowired
    public AgileDefaultRankDomainRankServiceBridgeJpo(
        final InternalAgileRankService internalAgileRankService,
        final AgileCustomFieldsServiceBridgeProxy rankCustomFieldService)
    {
        super(internalAgileRankService);
        this.rankCustomFieldService = rankCustomFieldService;
    }

    @Override
    protected long getDefaultRankDomain() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // Any AgileNotAvailableException or AgileCustomFieldNotAvailableException raised along
        // this chain goes straight to the caller, before the debug line runs.
        long rankDomain = rankCustomFieldService.get().getRankField().getIdAsLong();
        LOGGER.debug("use default rank domain: %d", rankDomain);
        return rankDomain;
    }
}
