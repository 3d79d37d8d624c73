/*
 * Turns the outcome of a batch rank call into either a response holding the ranked issue ids or a
 * BatchAgileRankException. The create method checks two failure levels in order. First, a wholly
 * invalid outcome throws with an empty set and a set of every requested id. Second, per-issue
 * error collections throw with the ids of the successful changes and the keys of the error map.
 * Only when both checks pass is a response built from the successful rank changes.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.greenhopper.api.rank.RankChange;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AgileRankOperationResponse
{
    private static final Log       LOGGER = Log.with(AgileRankOperationResponse.class);
    /**
     * Shared response backed by the immutable raw Collections.EMPTY_SET, so callers cannot add to
     * the set returned by getRankedIds on EMPTY.
     */
    public static final AgileRankOperationResponse EMPTY = new AgileRankOperationResponse(Collections.EMPTY_SET);

    private final Set<Long> rankedIds;

    public AgileRankOperationResponse(Set<Long> rankedIds)
    {
        // The set is kept by reference, so later changes the caller makes to it show through
        // getRankedIds.
        this.rankedIds = rankedIds;
    }

    public Set<Long> getRankedIds()
    {
        return rankedIds;
    }

    public static AgileRankOperationResponse create(
            ServiceOutcome<BatchRankChange> batchRankChangeServiceOutcome,
            List<Long> ids) throws BatchAgileRankException
    {
        if (batchRankChangeServiceOutcome.isInvalid())
        {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").join(batchRankChangeServiceOutcome.getErrors().getErrors()));
            throw new BatchAgileRankException(
                    Sets.<Long>newHashSet(),
                    Sets.newHashSet(ids)
            );
        }
        // Runs only after the outcome is known to be valid, because get() is only read past the
        // first check.
        if (!batchRankChangeServiceOutcome.get().getErrorCollections().isEmpty())
        {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").withKeyValueSeparator("=").join(batchRankChangeServiceOutcome.get().getErrorCollections()));
            throw new BatchAgileRankException(
                    extractIds(batchRankChangeServiceOutcome.get().getSuccessfulRankChanges()),
                    batchRankChangeServiceOutcome.get().getErrorCollections().keySet());
        }

        final AgileRankOperationResponse response =  new AgileRankOperationResponse(extractIds(batchRankChangeServiceOutcome.get().getSuccessfulRankChanges()));
        LOGGER.debug("created response: %s", response);
        return response;
    }

    private static Set<Long> extractIds(List<RankChange> rankChanges)
    {
        // Presized to the change count; two changes for the same issue collapse into one id.
        final Set<Long> ids = Sets.<Long>newHashSetWithExpectedSize(rankChanges.size());
        for (RankChange rankChange : rankChanges)
        {
            ids.add(rankChange.getIssueId());
        }

        return ids;
    }

    @Override
    public String toString()
    {
        // For ids 3 and 7 this gives AgileRankOperationResponse{rankedIds=3,7}, in the set's
        // iteration order.
        return Objects.toStringHelper(this)
                .add("rankedIds", Joiner.on(",").join(rankedIds))
                .toString();
    }
}
