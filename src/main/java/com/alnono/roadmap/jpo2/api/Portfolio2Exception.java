package com.alnono.roadmap.jpo2.api;

/**
 * A call into the newer generation's plan core failed.
 */
public class Portfolio2Exception extends Exception
{
    /**
     * With only a cause, the message becomes the cause's toString, or null when the cause is null.
     */
    public Portfolio2Exception(final Throwable cause)
    {
        super(cause);
    }
}
