/*
 * Supplies the database schema name from the bridge's schema provider and turns the bridge's
 * JiraPersistenceException into the common PersistenceException, so callers deal with one
 * exception type.
 */
package com.atlassian.rm.common.persistence.env;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.bridges.jira.persistence.JiraPersistenceException;
import com.atlassian.rm.common.bridges.jira.persistence.JiraSchemaProviderProxy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.persistence.env.JiraSchemaProvider")
public class JiraSchemaProvider implements EnvironmentSchemaProvider
{
    private final JiraSchemaProviderProxy bridgeProxy;

    @Autowired
    JiraSchemaProvider(JiraSchemaProviderProxy bridgeProxy)
    {
        this.bridgeProxy = bridgeProxy;
    }

    @Override
    public String getSchema() throws PersistenceException
    {
        try
        {
            // The proxy is resolved on each call, and the argument passed from here is always
            // null.
            return bridgeProxy.get().getSchemaName(null);
        }
        catch (JiraPersistenceException e)
        {
            // The bridge exception is kept as the cause, so its details stay in the stack trace.
            throw new PersistenceException(e);
        }
    }
}
