/*
 * Query model of the PROGRAM table, built under a caller-chosen alias for each query. It declares
 * no columns of its own, so queries use the id path of the base class.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;

/**
 * Query model of the PROGRAM table.
 */
public class QProgram extends PluginRelationalPathBase<QProgram>
{
    public QProgram(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        // The base class combines the schema provider, the PORTFOLIO prefix and "PROGRAM" to name
        // the table it queries.
        super(schemaProvider, QProgram.class, PluginTableNamePrefix.PORTFOLIO, alias, "PROGRAM");
    }
}
