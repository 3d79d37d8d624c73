package com.atlassian.rm.common.bridges.agile.rank;

import java.util.Set;

/**
 * A rank batch that was not fully applied: the ids that were ranked and the ids that failed.
 */
public class BatchAgileRankException extends Exception
{
    private final Set<Long> successIds;
    private final Set<Long> failedIds;

    public BatchAgileRankException(final Set<Long> successIds, final Set<Long> failedIds)
    {
        // The message names only the failed ids. Both sets are kept as given, not copied, so later
        // changes by the caller show through the getters.
        super("Agile rank operation failed for ids " + failedIds);
        this.successIds = successIds;
        this.failedIds = failedIds;
    }

    public Set<Long> getSuccessIds()
    {
        return successIds;
    }

    public Set<Long> getFailedIds()
    {
        return failedIds;
    }
}
