package com.atlassian.rm.jpo.env.instrumentation;

/**
 * Times actions and hands their results to the environment's instrumentation loggers.
 */
public interface EnvironmentInstrumentationService
{
}
