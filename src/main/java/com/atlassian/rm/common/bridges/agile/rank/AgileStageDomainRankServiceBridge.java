package com.atlassian.rm.common.bridges.agile.rank;

/**
 * Ranks in the domain of stages.
 */
public interface AgileStageDomainRankServiceBridge extends AgileRankServiceBridge
{
}
