package com.atlassian.rm.common.core.init;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;

import java.util.Set;

/**
 * The keys of the one-off steps (upgrade tasks) a plug-in has done, kept in that plug-in's tables.
 */
public interface InitializationsPersistence
{
    /**
     * The prefix picks which plug-in's tables hold the keys; the caller owns the connection.
     */
    Set<String> getInitializedKeys(PluginTableNamePrefix pluginTableNamePrefix, ConnectionAdapter connection) throws Exception;

    /**
     * Records key as done in the same prefixed tables, through the caller's connection.
     */
    void setInitialized(PluginTableNamePrefix pluginTableNamePrefix, String key, ConnectionAdapter connection) throws Exception;
}
