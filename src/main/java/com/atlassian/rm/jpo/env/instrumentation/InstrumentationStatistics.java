/*
 * Holds one named statistics record for Jira's instrumentation API, with an empty tag list and a
 * privacy-safe view returned by privacySafe. The four-argument constructor pairs the full stats
 * with a separately built safe record. The three-argument constructor makes the record its own
 * privacy-safe view.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.atlassian.jira.instrumentation.Statistics;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

class InstrumentationStatistics implements Statistics
{
    private final String name;
    private final String logginKey;
    private final Map<String, Object> stats;
    /**
     * This is the object that privacySafe returns. It equals this record when the three-argument
     * constructor is used.
     */
    private final Statistics safe;

    InstrumentationStatistics(String name, String logginKey, Map<String, Object> stats, Statistics safe)
    {
        this.name = name;
        this.logginKey = logginKey;
        this.stats = stats;
        this.safe = safe;
    }

    InstrumentationStatistics(String name, String logginKey, Map<String, Object> stats)
    {
        this.name = name;
        this.logginKey = logginKey;
        this.stats = stats;
        this.safe = this;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getLoggingKey()
    {
        return logginKey;
    }

    @Override
    public List<String> getTags()
    {
        return ImmutableList.of();
    }

    @Override
    public Object getStats()
    {
        return stats;
    }

    @Override
    public Statistics privacySafe()
    {
        return safe;
    }
}
