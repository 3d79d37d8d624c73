package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.google.common.base.Optional;

/**
 * A board's estimation statistic; the field id is present only for {@link EstimateStatisticsType#Field}.
 */
public interface EstimateStatistics
{
    /**
     * Check this before reading getField.
     */
    EstimateStatisticsType getType();

    Optional<String> getField();
}
