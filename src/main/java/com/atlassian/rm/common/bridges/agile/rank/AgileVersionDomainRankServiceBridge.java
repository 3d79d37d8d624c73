package com.atlassian.rm.common.bridges.agile.rank;

/**
 * Ranks in the domain of versions.
 */
public interface AgileVersionDomainRankServiceBridge extends AgileRankServiceBridge
{
}
