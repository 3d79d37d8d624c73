// Stand-in for the agile add-on's API: a board's velocity chart, committed and completed estimate by sprint id.
package com.atlassian.greenhopper.web.rapid.chart;

import java.util.Map;

public class VelocityChartModel
{
    public static class EstimateValue
    {
        private final Double value;

        public EstimateValue(final Double value)
        {
            this.value = value;
        }

        public Double getValue()
        {
            return value;
        }
    }

    public static class VelocityStatEntry
    {
        public final EstimateValue estimated;
        public final EstimateValue completed;

        public VelocityStatEntry(final EstimateValue estimated, final EstimateValue completed)
        {
            this.estimated = estimated;
            this.completed = completed;
        }
    }

    public final Map<Long, VelocityStatEntry> velocityStatEntries;

    public VelocityChartModel(final Map<Long, VelocityStatEntry> velocityStatEntries)
    {
        this.velocityStatEntries = velocityStatEntries;
    }
}
