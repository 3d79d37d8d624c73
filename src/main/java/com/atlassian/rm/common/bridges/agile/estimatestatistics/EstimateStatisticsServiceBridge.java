package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;

/**
 * Bridge to the estimation statistic a board is configured with.
 */
public interface EstimateStatisticsServiceBridge
{
    /**
     * Errors the service reports come as AgileServiceOutcomeException; an unreachable add-on comes
     * as AgileNotAvailableException.
     */
    EstimateStatistics getEstimateStatistics(long boardId) throws AgileNotAvailableException, AgileServiceOutcomeException;
}
