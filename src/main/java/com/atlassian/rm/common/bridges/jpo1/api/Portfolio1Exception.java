package com.atlassian.rm.common.bridges.jpo1.api;

/**
 * A call into the older generation's plug-in's API failed inside that plug-in.
 */
public class Portfolio1Exception extends Exception
{
    /**
     * The message becomes cause.toString(), as Exception(Throwable) sets it.
     */
    public Portfolio1Exception(final Throwable cause)
    {
        super(cause);
    }
}
