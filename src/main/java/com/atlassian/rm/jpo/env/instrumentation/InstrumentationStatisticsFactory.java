/*
 * Builds InstrumentationStatistics records, each named with the com.atlassian.rm.log. prefix
 * followed by the logging key. A results map becomes a pair of records, full and privacy-safe,
 * with one stats entry per instrumentation key. An exception or a raw string map becomes a single
 * record that serves as its own privacy-safe view.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.instrumentation.InstrumentationStatisticsFactory")
public class InstrumentationStatisticsFactory
{
    private final static String NAME_PREFIX = "com.atlassian.rm.log.";
    private final static String TIME_ELAPSED = "timeMs";
    private final static String DOMAIN_DATA = "data";
    private final static String EXCEPTION = "exception";

    <T> InstrumentationStatistics createStatistics(
        String logginKey, Map<String, EnvironmentInstrumentationResult<T>> results)
    {

        // The same results are walked twice, once for each view. The safe record is built first so
        // that the full record can point to it.
        Map<String, Object> unsafe = getStats(false, results);
        Map<String, Object> safe = getStats(true, results);

        InstrumentationStatistics safeStats = new InstrumentationStatistics(
                NAME_PREFIX + logginKey, logginKey, safe);

        return new InstrumentationStatistics(
                NAME_PREFIX + logginKey, logginKey, unsafe, safeStats);
    }

    <T> InstrumentationStatistics createStatistics(
            String loggingKey, Exception ex)
    {
        // For example, the key "sync" gives the name "com.atlassian.rm.log.sync" with stats
        // {exception: ex}.
        Map<String, Object> map = Maps.newHashMap();
        map.put(EXCEPTION, ex);

        return new InstrumentationStatistics(
                NAME_PREFIX + loggingKey, loggingKey, map);
    }

    private static <T> Map<String, Object> getStats(
            boolean safeOnly, Map<String, EnvironmentInstrumentationResult<T>> results) {
        Map<String, Object> instrumentationStats = Maps.newHashMap();

        for (String key : results.keySet()) {
            EnvironmentInstrumentationResult<T> result = results.get(key);
            instrumentationStats.put(key, getStats(safeOnly, result));
        }

        return instrumentationStats;
    }

    // The privacy-safe variant leaves out exceptions and unsafe domain data
    private static <T> Map<String, Object> getStats(
            boolean safeOnly, EnvironmentInstrumentationResult<T> result) {
        Map<String, Object> instrumentationStats = Maps.newHashMap();

        // A failed result records no elapsed time. Its full view holds only the exception, and its
        // safe view is an empty map.
        if (result.getException().isPresent()) {
            if (!safeOnly) {
                instrumentationStats.put(EXCEPTION, result.getException().get());
            }
        }
        else {
            // A successful result always records elapsed milliseconds, and domain data is added
            // only when it is present.
            instrumentationStats.put(TIME_ELAPSED, result.getTimeElapsed());
            if (result.getDomainData().isPresent()) {
                if (safeOnly) {
                    instrumentationStats.put(DOMAIN_DATA, result.getDomainData().get().getSafe());
                }
                else {
                    // Safe entries go in first, so an unsafe entry with the same key wins: safe
                    // {a:1} and unsafe {a:2, b:3} give {a:2, b:3}.
                    Map<String, Object> data = Maps.newHashMap();
                    data.putAll(result.getDomainData().get().getSafe());
                    data.putAll(result.getDomainData().get().getUnsafe());
                    instrumentationStats.put(DOMAIN_DATA, data);
                }
            }
        }
        return instrumentationStats;
    }

    InstrumentationStatistics createRawStatistics(
            String loggingKey, Map<String, String> data)
    {
        Map<String, Object> map = Maps.newHashMap();
        // The raw map is stored as domain data, with no time or exception entries.
        map.put(DOMAIN_DATA, data);

        return new InstrumentationStatistics(
                NAME_PREFIX + loggingKey, loggingKey, map);
    }
}
