package com.atlassian.rm.common.bridges.api;

/**
 * A interface for Exception serialization.
 */
public interface ExceptionSerializer
{
    /**
     * Paired with deserialize, which turns the produced string back into a Throwable.
     */
    public String serialize(Throwable throwable);

    public Throwable deserialize(String data);
}
