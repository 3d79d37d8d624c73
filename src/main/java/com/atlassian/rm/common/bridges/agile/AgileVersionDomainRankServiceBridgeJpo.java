/*
 * Supplies a fixed version rank domain id through the base class's getDefaultRankDomain hook. It
 * returns the same constant on every call, without any lookup. Only the constant and the log text
 * set it apart from the stage bridge.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.rank.AgileVersionDomainRankServiceBridge;
import com.atlassian.rm.common.bridges.api.MultipleSupportedVersions;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.AgileVersionDomainRankServiceBridgeJpo")
@MultipleSupportedVersions ({
        // Each range includes its minInclusive and excludes its maxExclusive, so 7.0.9 is covered
        // but 7.0.5 is not.
        @SupportedVersions (minInclusive = "6.7.12", maxExclusive = "7.0"),
        @SupportedVersions (minInclusive = "7.0.9", maxExclusive = "7.1"),
        @SupportedVersions (minInclusive = "7.1", maxExclusive = "1000.0.0")
})
public class AgileVersionDomainRankServiceBridgeJpo extends BaseAgileRankServiceBridgeJpo implements AgileVersionDomainRankServiceBridge
{
    private static final Log LOGGER = Log.with(AgileVersionDomainRankServiceBridgeJpo.class);

    @Autowired
    public AgileVersionDomainRankServiceBridgeJpo(
        final InternalAgileRankService internalAgileRankService)
    {
        super(internalAgileRankService);
    }

    @Override
    protected long getDefaultRankDomain() throws AgileNotAvailableException, AgileCustomFieldNotAvailableException
    {
        // fixed rank domain id reserved for versions
        long rankDomain = -859340285902835L;
        // No service call happens here, so neither declared exception can arise from this body.
        LOGGER.debug("use version domain: %d", rankDomain);
        return rankDomain;
    }

}
