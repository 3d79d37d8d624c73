/*
 * Writes instrumentation to the plugin log at debug level. Result maps and raw data go through the
 * statistics factory and are serialized to JSON with Gson. Exceptions are passed straight to the
 * logger along with their key, without using the factory.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.instrumentation.JiraLoggingInstrumentationLogger")
public class JiraLoggingInstrumentationLogger  implements EnvironmentInstrumentationLogger
{
    private static final Log LOGGER = Log.with(JiraLoggingInstrumentationLogger.class);

    private final InstrumentationStatisticsFactory statisticsFactory;

    @Autowired
    JiraLoggingInstrumentationLogger(InstrumentationStatisticsFactory statisticsFactory)
    {
        this.statisticsFactory = statisticsFactory;
    }

    @Override
    public <T> void log(String loggingKey,
                        Map<String, EnvironmentInstrumentationResult<T>> instrumentationResults)
    {
        InstrumentationStatistics statistics
                = statisticsFactory.createStatistics(loggingKey, instrumentationResults);

        // A new Gson is built on each call and serializes the full statistics record as the
        // factory returns it.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(statistics);

        LOGGER.debug("Instrumentation: %s", json);
    }

    @Override
    public void log(String key, Exception ex)
    {
        // Unlike the other two methods, this one builds no statistics record and no JSON for the
        // exception.
        LOGGER.warnDebug(
                ex, "Exception during instrumentation '%s'", key);
    }

    @Override
    public void logRaw(String loggingKey, Map<String, String> data)
    {
        InstrumentationStatistics statistics
               = statisticsFactory.createRawStatistics(loggingKey, data);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(statistics);

        LOGGER.debug("Instrumentation: %s", json);
    }
}
