package com.atlassian.rm.jpo.env.messaging;

/**
 * Turns a channel's messages into text and back.
 */
public interface EnvironmentMessageTranslator<T>
{
    /**
     * The text returned here must be readable by the other translate method.
     */
    String translate(T message) throws Exception;

    T translate(String message) throws Exception;
}
