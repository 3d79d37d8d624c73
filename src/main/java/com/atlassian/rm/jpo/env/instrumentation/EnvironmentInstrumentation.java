package com.atlassian.rm.jpo.env.instrumentation;

/**
 * An action to time, named by its key.
 */
public interface EnvironmentInstrumentation<T>
{
    String getKey();

    /**
     * Runs the action being timed; it may throw any exception.
     */
    T execute() throws Exception;
}
