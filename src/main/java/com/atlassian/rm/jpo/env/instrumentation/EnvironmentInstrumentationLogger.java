/*
 * Offers three ways to log under a key: a map of named results, a single exception, or plain
 * string pairs.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import java.util.Map;

/**
 * Records the results of instrumented actions.
 */
public interface EnvironmentInstrumentationLogger
{
    <T> void log(String key, Map<String, EnvironmentInstrumentationResult<T>> instrumentationResults);

    void log(String key, Exception ex);

    void logRaw(String key, Map<String, String> data);
}
