package com.atlassian.rm.common.persistence.env;

import com.atlassian.rm.common.basics.persistence.PersistenceException;

/**
 * The database schema that holds the plug-in's tables.
 */
public interface EnvironmentSchemaProvider
{
    /**
     * Failures arrive as the common persistence exception, so callers don't depend on host types.
     */
    String getSchema() throws PersistenceException;
}
