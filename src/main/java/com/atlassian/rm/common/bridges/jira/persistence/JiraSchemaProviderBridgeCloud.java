/*
 * Reports the database schema name by returning Jira's static DatabaseSchema.getSchemaName(); it
 * holds no state and needs no injected services.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.jira.database.DatabaseSchema;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.persistence.JiraSchemaProviderBridgeCloud")
@SupportedVersions (all = true)
public class JiraSchemaProviderBridgeCloud implements JiraSchemaProvider
{
    @Override
    public String getSchemaName() throws JiraPersistenceException
    {
        return DatabaseSchema.getSchemaName();
    }
}
