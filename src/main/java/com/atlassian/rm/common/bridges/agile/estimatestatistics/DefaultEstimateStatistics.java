/*
 * Pairs an estimation type with an optional field id and returns both exactly as passed in.
 * Keeping the field present only for the Field type is left to whoever builds the object.
 */
package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.google.common.base.Optional;

public class DefaultEstimateStatistics implements EstimateStatistics
{
    private final EstimateStatisticsType type;
    private final Optional<String> field;

    public DefaultEstimateStatistics(final EstimateStatisticsType type, final Optional<String> field)
    {
        this.type = type;
        this.field = field;
    }

    @Override
    public EstimateStatisticsType getType()
    {
        return type;
    }

    @Override
    public Optional<String> getField()
    {
        return field;
    }
}
