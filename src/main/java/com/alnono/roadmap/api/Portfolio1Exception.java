package com.alnono.roadmap.api;

/**
 * A call of the older generation's API failed.
 */
public class Portfolio1Exception extends Exception
{
    /**
     * Only the cause is kept. The message is the cause's toString, as Exception(Throwable) sets
     * it.
     */
    public Portfolio1Exception(final Throwable cause)
    {
        super(cause);
    }
}
