/*
 * Sends instrumentation statistics to Jira's InstrumentationLogger. Each public method has the
 * statistics factory build one record, from a results map, an exception or raw data. The private
 * log method then attaches the current request data and saves that single record.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.instrumentation.InstrumentationListenerManager;
import com.atlassian.jira.instrumentation.InstrumentationLogger;
import com.atlassian.jira.instrumentation.RequestData;
import com.google.common.collect.ImmutableList;

import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.instrumentation.JiraCloudInstrumentationLogger")
public class JiraCloudInstrumentationLogger implements EnvironmentInstrumentationLogger
{
    private final InstrumentationStatisticsFactory instrumentationStatisticsFactory;

    @Autowired
    JiraCloudInstrumentationLogger(InstrumentationStatisticsFactory instrumentationStatisticsFactory)
    {
        this.instrumentationStatisticsFactory = instrumentationStatisticsFactory;
    }

    @Override
    public <T> void log(String key, Map<String, EnvironmentInstrumentationResult<T>> instrumentationResults)
    {
        InstrumentationStatistics statistics =
                instrumentationStatisticsFactory
                    .createStatistics(key, instrumentationResults);

        log(statistics);
    }

    @Override
    public void log(String key, Exception ex)
    {
        InstrumentationStatistics statistics =
                instrumentationStatisticsFactory
                    .createStatistics(key, ex);

        log(statistics);
    }

    @Override
    public void logRaw(String key, Map<String, String> data) {
        InstrumentationStatistics statistics =
                instrumentationStatisticsFactory
                        .createRawStatistics(key, data);

        log(statistics);
    }

    private void log(InstrumentationStatistics statistics)
    {
        // Both components are looked up through ComponentAccessor on every call instead of being
        // injected, so each save uses whatever instances are returned at that moment.
        InstrumentationLogger instrumentationLogger = ComponentAccessor.getComponentOfType(InstrumentationLogger.class);

        InstrumentationListenerManager instrumentationListenerManager =
                ComponentAccessor.getComponentOfType(InstrumentationListenerManager.class);

        Optional<RequestData> requestDataOptional = instrumentationListenerManager.getRequestData();
        // fromOptional takes the Optional as it is, so request data that is absent is handed to
        // the builder rather than unwrapped here.
        RequestData.Builder builder = RequestData.Builder.fromOptional(requestDataOptional);

        RequestData requestData = builder.build();

        // The record is saved in a one-element list, and the third argument is always empty.
        instrumentationLogger.save(requestData, ImmutableList.of(statistics), Optional.empty());
    }
}
