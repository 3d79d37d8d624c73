package com.atlassian.rm.common.bridges.agile.rank;

/**
 * Ranks in the domain of the issues' rank field.
 */
public interface AgileDefaultRankDomainRankServiceBridge extends AgileRankServiceBridge
{
}
