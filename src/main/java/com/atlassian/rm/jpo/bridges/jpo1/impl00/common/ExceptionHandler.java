/*
 * Converts any exception from a roadmap plugin call into one of the two bridge exceptions. It
 * always throws and never returns.
 */
package com.atlassian.rm.jpo.bridges.jpo1.impl00.common;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;

public class ExceptionHandler {

    /**
     * The type parameter T lets a caller write return handleException(e) in a method of any return
     * type.
     */
    public static <T> T handleException(final Exception from) throws Portfolio1Exception, PluginNotAvailableException {
        // The plugin's own Portfolio1Exception is wrapped in the bridge's Portfolio1Exception.
        // Every other exception becomes PluginNotAvailableException, runtime errors included.
        if (from instanceof com.alnono.roadmap.api.Portfolio1Exception) {
            throw new Portfolio1Exception(from);
        } else {
            throw new PluginNotAvailableException(from);
        }
    }
}
