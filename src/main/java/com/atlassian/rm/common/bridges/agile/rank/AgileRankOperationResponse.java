/*
 * Turns the outcome of an Agile batch rank call into the set of issue IDs that were ranked, or
 * throws BatchAgileRankException when anything failed. create first checks for a wholly invalid
 * outcome, then for per-issue error collections, and builds a response only when neither is
 * present. extractIds reduces rank changes to their issue IDs, both for the success set and for
 * the partial-success set in the exception.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.greenhopper.api.rank.RankChange;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Response POJO for Agile rank operations
 */
public class AgileRankOperationResponse {
    private static final Log LOGGER = Log.with(AgileRankOperationResponse.class);

    /**
     * Shared empty response whose set is immutable, so callers must not add IDs to it.
     */
    public static final AgileRankOperationResponse EMPTY = new AgileRankOperationResponse(Collections.<Long>emptySet());

    private final Set<Long> rankedIds;

    public AgileRankOperationResponse(final Set<Long> leafIds) {
        this.rankedIds = leafIds;
    }

    public Set<Long> getRankedIds() {
        return rankedIds;
    }

    public static AgileRankOperationResponse create(final ServiceOutcome<BatchRankChange> serviceOutcome,
            final List<Long> requestIssueIds)
            throws BatchAgileRankException {
        // An invalid outcome has no usable payload, so no issue counts as ranked and every
        // requested ID is reported as failed.
        if (serviceOutcome.isInvalid()) {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").join(serviceOutcome.getErrors().getErrors()));
            throw new BatchAgileRankException(Sets.newHashSet(), Sets.newHashSet(requestIssueIds));
        }
        // The payload exists but some issues failed; this is checked before building a response so
        // a partial result is never returned as success.
        if (!serviceOutcome.get().getErrorCollections().isEmpty()) {
            LOGGER.error(
                    "Agile call returned errors: %s",
                    Joiner.on(",").withKeyValueSeparator("=").join(serviceOutcome.get().getErrorCollections())
            );
            // IDs from the successful changes are reported as done and the keys of the error map
            // as failed, so callers can tell which issues were ranked.
            throw new BatchAgileRankException(
                    extractIds(serviceOutcome.get().getSuccessfulRankChanges()),
                    serviceOutcome.get().getErrorCollections().keySet()
            );
        }
        // Reached only when both checks pass, so every change in the payload succeeded.
        AgileRankOperationResponse response = new AgileRankOperationResponse(extractIds(serviceOutcome.get().getSuccessfulRankChanges()));
        LOGGER.debug("created response: %s", response);
        return response;
    }

    /**
     * A set is used, so duplicate issue IDs collapse: changes for issues 10, 11 and 10 give {10,
     * 11}.
     */
    private static Set<Long> extractIds(final List<RankChange> rankChanges) {
        Set<Long> ids = Sets.newHashSetWithExpectedSize(rankChanges.size());
        for (RankChange rankChange : rankChanges) {
            ids.add(rankChange.getIssueId());
        }
        return ids;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("rankedIds", Joiner.on(",").join(rankedIds))
                .toString();
    }
}
