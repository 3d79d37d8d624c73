/*
 * Thin wrappers around a Log that check isDebugEnabled before forwarding. When debug output is
 * off, callers skip the logger call and, for the collection variants, the cost of joining. Message
 * and parameters pass unchanged to the Log's debug overloads.
 */
package com.atlassian.rm.jpo.scheduling.util;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Joiner;

import java.util.Collection;

/**
 * Utility class for log messages.
 * 
 */
public abstract class LogUtil
{
    private LogUtil()
    {
        // disallow instantiation
    }
    
    public static void debug(Log log, String message, Object parameter)
    {
        if (log.isDebugEnabled())
        {
            log.debug(message, parameter);
        }       
    }
    
    public static void debug(Log log, String message)
    {
        if (log.isDebugEnabled())
        {
            log.debug(message);
        }
        
    }
    
    public static void debug(Log log, String message, Object parameter1, Object parameter2)
    {
        if (log.isDebugEnabled())
        {
            log.debug(message, parameter1, parameter2);
        }        
    }
    
    public static void debugCollection(Log log, String message, Object first, Collection<?> elements)
    {
        if (log.isDebugEnabled())
        {
            // Elements are joined with "," and no spaces, using each element's toString. An empty
            // collection yields an empty string, and a null element makes Guava's Joiner throw,
            // but only when debug is enabled.
            log.debug(message, first, Joiner.on(",").join(elements));
        }
    }
    
    public static void debugCollection(Log log, String message, Collection<?> elements)
    {
        if (log.isDebugEnabled())
        {
            // Same joining as above; the joined string is the message's only parameter.
            log.debug(message, Joiner.on(",").join(elements));
        }
    }
}
