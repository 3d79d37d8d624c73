package com.alnono.util;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Joiner;

import java.util.Collection;

/**
 * Static helpers that skip building debug arguments unless the log has debug enabled. The private
 * constructor and abstract modifier keep it from being instantiated or subclassed.
 */
public abstract class LogUtil {

    private LogUtil() {
    }

    /**
     * delegate to {@code log.debug(String, Object)} only if {@code log} is in debug mode. Be aware of possible
     * performance problems if logging under debug.
     *
     * @param log the log to debug to
     * @param message the message
     * @param object the dynamic content
     */
    public static void debug(Log log, String message, Object object) {
        if (log.isDebugEnabled()) {
            log.debug(message, object);
        }
    }

    /**
     * Same guard as the one-argument form, for messages that have no dynamic content.
     */
    public static void debug(Log log, String message) {
        if (log.isDebugEnabled()) {
            log.debug(message);
        }
    }

    /**
     * See {@link #debug(Log, String, Object)}
     *
     * @param log the log to debug to
     * @param message the message
     * @param object1 first dynamic content
     * @param object2 second dynamic content
     */
    public static void debug(Log log, String message, Object object1, Object object2) {
        if (log.isDebugEnabled()) {
            log.debug(message, object1, object2);
        }
    }

    /**
     * See {@link #debug(Log, String, Object)}
     *
     * @param log the log to debug to
     * @param message the message
     * @param context the first dynamic content, logged before the collection
     * @param collection the collection to output
     */
    public static void debugCollection(Log log, String message, Object context, Collection<?> collection) {
        // The guard matters most here, because joining the collection walks every element and
        // builds a string even when nothing would be logged.
        if (log.isDebugEnabled()) {
            // Elements are joined with "," and no spaces, so [a, b] becomes "a,b". The join throws
            // on a null collection or a null element.
            log.debug(message, context, Joiner.on(",").join(collection));
        }
    }

    /**
     * See {@link #debug(Log, String, Object)}
     *
     * @param log the log to debug to
     * @param message the message
     * @param collection the collection to output
     */
    public static void debugCollection(Log log, String message, Collection<?> collection) {
        if (log.isDebugEnabled()) {
            log.debug(message, Joiner.on(",").join(collection));
        }
    }
}
