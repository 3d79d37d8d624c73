/*
 * Times units of work, captures their return values or exceptions, and passes the outcome to every
 * registered EnvironmentInstrumentationLogger. withInstrumentation runs one instrumentation, logs
 * it, and then rethrows its exception or returns its value. runInstrumentations runs several in
 * order without rethrowing their exceptions, and adds a combined entry before logging. Each run
 * goes through instrument, which records the elapsed time and turns failures into results.
 */
package com.atlassian.rm.jpo.env.instrumentation;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.instrumentation.JiraInstrumentationService")
public class JiraInstrumentationService implements EnvironmentInstrumentationService
{
    /**
     * This is the key of the combined entry in runInstrumentations. An instrumentation whose own
     * key equals it is overwritten by the combined entry.
     */
    private final static String COMBINED_INSTRUMENTATION_KEY = "com.atlassian.jpo.instrumentation";
    private final List<EnvironmentInstrumentationLogger> loggers;

    @Autowired
    JiraInstrumentationService(List<EnvironmentInstrumentationLogger> loggers)
    {
        this.loggers = loggers;
    }

    public <TReturnValue, TDomainData extends EnvironmentInstrumentationDomainData> TReturnValue withInstrumentation(
            String logginKey,
            EnvironmentInstrumentation<TReturnValue> masterInstrumentation,
            Function<TReturnValue, TDomainData> domainDataExtractor) throws Exception
    {
        EnvironmentInstrumentationResult<TReturnValue> result =
                instrument(masterInstrumentation, domainDataExtractor);

        Map<String, EnvironmentInstrumentationResult<TReturnValue>> instrumentationResults = Maps.newHashMap();
        instrumentationResults.put(masterInstrumentation.getKey(), result);

        // Logging happens before the rethrow below, so failed runs are recorded too. An exception
        // thrown by a logger propagates in place of the result.
        log(logger -> logger.log(logginKey, instrumentationResults));

        if (result.getException().isPresent())
        {
            throw result.getException().get();
        }

        // orNull gives null when execute returned null.
        return result.getReturnValue().orNull();
    }

    public <TReturnValue, TDomainData extends EnvironmentInstrumentationDomainData, TCombinedDomainData extends EnvironmentInstrumentationDomainData> void runInstrumentations(
            String logginKey,
            List<EnvironmentInstrumentation<TReturnValue>> instrumentations,
            Function<TReturnValue, TDomainData> domainDataExtractor,
            Function<Map<String,EnvironmentInstrumentationResult<TReturnValue>>,TCombinedDomainData> combinedDomainDataExtractor)
            throws Exception
    {
        Map<String, EnvironmentInstrumentationResult<TReturnValue>> instrumentationResults = Maps.newHashMap();
        for (EnvironmentInstrumentation<TReturnValue> instrumentation : instrumentations)
        {
            EnvironmentInstrumentationResult<TReturnValue> result =
                    instrument(instrumentation, domainDataExtractor);

            // Results are keyed by instrumentation key, so a later instrumentation with a
            // duplicate key replaces an earlier one.
            instrumentationResults.put(instrumentation.getKey(), result);
        }

        // The combined extractor sees only the per-instrumentation results, because the combined
        // entry is added afterwards.
        TCombinedDomainData data = combinedDomainDataExtractor.apply(instrumentationResults);

        // Optional.of rejects null, so the combined extractor must not return null. The combined
        // entry has no value or exception and an elapsed time of 0.
        EnvironmentInstrumentationResult<TReturnValue> combinedResult = new EnvironmentInstrumentationResult<>(
                Optional.absent(), Optional.absent(), Optional.of(data), 0L);

        instrumentationResults.put(COMBINED_INSTRUMENTATION_KEY, combinedResult);

        log(logger -> logger.log(logginKey, instrumentationResults));
    }

    public void logRaw(String loggingKey, Map<String, String> data)
    {
        log(logger -> logger.logRaw(loggingKey, data));
    }

    public void tryLogFailedInstrumentation(String loggingKey, Exception ex)
    {
        log(logger -> logger.log(loggingKey, ex));
    }

    private <TReturnValue, TDomainData extends EnvironmentInstrumentationDomainData>
    EnvironmentInstrumentationResult<TReturnValue> instrument(
            EnvironmentInstrumentation<TReturnValue> instrumentation,
            Function<TReturnValue, TDomainData> domainDataExtractor)
    {
        // Timing covers both execute and the domain data extractor; for example, a start of 1000
        // and an end of 1250 record 250 ms.
        long time = System.currentTimeMillis();

        try
        {
            TReturnValue returnValue = instrumentation.execute();
            // Failures in the extractor are caught below and recorded as the run's exception. This
            // includes a null domain data value, which Optional.of rejects.
            TDomainData domainData = domainDataExtractor.apply(returnValue);

            return new EnvironmentInstrumentationResult<>(
                    Optional.fromNullable(returnValue),
                    Optional.absent(),
                    Optional.of(domainData),
                    System.currentTimeMillis() - time);
        }
        catch (Exception ex)
        {
            return new EnvironmentInstrumentationResult<>(
                    Optional.absent(), Optional.of(ex), Optional.absent(),
                    System.currentTimeMillis() - time);
        }
    }

    private void log(Consumer<EnvironmentInstrumentationLogger> callback)
    {
        // Loggers are called in list order. An exception from one logger stops the rest and
        // reaches the caller.
        for (EnvironmentInstrumentationLogger logger : loggers)
        {
            callback.accept(logger);
        }
    }
}
