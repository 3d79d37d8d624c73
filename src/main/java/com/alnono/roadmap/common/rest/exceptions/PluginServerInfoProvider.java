/*
 * Reports the running JVM's java.version property and the database description from
 * ActiveObjectsUtilities as a two-entry map, read afresh on every call.
 */
package com.alnono.roadmap.common.rest.exceptions;

import com.alnono.roadmap.common.data.activeobjects.ActiveObjectsUtilities;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The plug-in's server: its Java and the database its tables are in.
 */
public class PluginServerInfoProvider implements ServerInfoProvider
{
    private final ActiveObjectsUtilities activeObjectsUtilities;

    public PluginServerInfoProvider(final ActiveObjectsUtilities activeObjectsUtilities)
    {
        this.activeObjectsUtilities = activeObjectsUtilities;
    }

    @Override
    public Map<String, String> getServerInfo()
    {
        // ImmutableMap.of rejects null values, so a null database description makes this call
        // throw.
        return ImmutableMap.of("java", System.getProperty("java.version"), "database", activeObjectsUtilities.getDatabaseInfo());
    }
}
