/*
 * Supplies a fixed stage rank domain id through the base class's getDefaultRankDomain hook. The
 * same constant comes back on every call, and no service is consulted. The constructor only hands
 * the rank service on to the base class.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.rank.AgileStageDomainRankServiceBridge;
import com.atlassian.rm.common.bridges.api.MultipleSupportedVersions;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.AgileStageDomainRankServiceBridgeJpo")
@MultipleSupportedVersions ({
        // The version ranges are the same as in the default and version domain bridges. Each runs
        // from minInclusive up to but not including maxExclusive, which leaves 7.0 up to 7.0.9
        // uncovered.
        @SupportedVersions (minInclusive = "6.7.12", maxExclusive = "7.0"),
        @SupportedVersions (minInclusive = "7.0.9", maxExclusive = "7.1"),
        @SupportedVersions (minInclusive = "7.1", maxExclusive = "1000.0.0")
})
public class AgileStageDomainRankServiceBridgeJpo extends BaseAgileRankServiceBridgeJpo implements AgileStageDomainRankServiceBridge
{
    private static final Log LOGGER = Log.with(AgileStageDomainRankServiceBridgeJpo.class);

    @Autowired
    public AgileStageDomainRankServiceBridgeJpo(
        final InternalAgileRankService internalAgileRankService)
    {
        super(internalAgileRankService);
    }

    @Override
    protected long getDefaultRankDomain() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // fixed rank domain id reserved for stages
        long rankDomain = -123340285902321L;
        // The signature declares the agile exceptions, but this body throws neither of them.
        LOGGER.debug("use stage domain: %d", rankDomain);
        return rankDomain;
    }
}
