package com.atlassian.rm.common.bridges.agile.rank;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

/**
 * Ranks ids in one rank domain of the agile add-on; a batch where some ids could not be ranked ends in
 * {@link BatchAgileRankException}.
 */
public interface AgileRankServiceBridge
{
    /**
     * Every method declares plain Exception. A partly applied batch arrives as
     * BatchAgileRankException, so a caller that wants per-id results must catch it before
     * Exception.
     */
    AgileRankOperationResponse rankFirst(List<Long> ids) throws Exception;

    AgileRankOperationResponse rankLast(List<Long> ids) throws Exception;

    AgileRankOperationResponse rankBefore(List<Long> ids, long anchorId) throws Exception;

    AgileRankOperationResponse rankAfter(List<Long> ids, long anchorId) throws Exception;

    ImmutableMap<Long, String> getRankValues(Collection<Long> ids) throws Exception;

    void delete(long id) throws Exception;

    ImmutableList<Long> sort(Collection<Long> ids) throws Exception;
}
