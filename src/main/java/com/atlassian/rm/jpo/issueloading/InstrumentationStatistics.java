/*
 * Collects instrumentation values in two string-keyed HashMaps, filled by putSafe and putUnsafe. A
 * repeated key overwrites the earlier value, and the getters return the live maps.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.collect.Maps;

import java.util.Map;

public class InstrumentationStatistics {

    private final Map<String, Object> safe = Maps.newHashMap();
    private final Map<String, Object> unsafe = Maps.newHashMap();

    public <T> void putSafe(String key, T data) {
        safe.put(key, data);
    }

    public <T> void putUnsafe(String key, T data) {
        unsafe.put(key, data);
    }

    /**
     * Returns a new, empty instance on each call rather than a shared one.
     */
    public static InstrumentationStatistics none() {
        return new InstrumentationStatistics();
    }

    public Map<String, Object> getSafe() {
        return safe;
    }

    public Map<String, Object> getUnsafe() {
        return unsafe;
    }

}
