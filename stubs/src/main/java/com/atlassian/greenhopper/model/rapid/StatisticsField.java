// Stand-in for the agile add-on's API: a board's estimation statistic.
package com.atlassian.greenhopper.model.rapid;

public class StatisticsField
{
    private final StatisticsFieldConfig config;

    public StatisticsField(final StatisticsFieldConfig config)
    {
        this.config = config;
    }

    public StatisticsFieldConfig getConfig()
    {
        return config;
    }
}
