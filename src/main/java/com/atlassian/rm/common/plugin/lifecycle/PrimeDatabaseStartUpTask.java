/*
 * Primes the Jira database when this startup task executes, by logging a message and then calling
 * initialize on the initializer supplied through the injected proxy. Its Order value of 20 places
 * it between ActiveObjects initialization at 10 and the launch-state task at 30 when tasks are
 * sorted by that annotation.
 */
package com.atlassian.rm.common.plugin.lifecycle;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.lifecycle.PluginStartUpTask;
import com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseInitializerProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@SupportedVersions(all = true)
@Order(20)
@Component("com.atlassian.rm.common.plugin.lifecycle.PrimeDatabaseStartUpTask")
class PrimeDatabaseStartUpTask implements PluginStartUpTask
{
    private static final Logger LOG = LoggerFactory.getLogger(PrimeDatabaseStartUpTask.class);

    private final JiraDatabaseInitializerProxy databaseInitializerProxy;

    @Autowired
    PrimeDatabaseStartUpTask(final JiraDatabaseInitializerProxy databaseInitializerProxy)
    {
        this.databaseInitializerProxy = databaseInitializerProxy;
    }

    @Override
    public void execute()
    {
        primeDatabase();
    }

    @Override
    public String getDisplayName()
    {
        return "Database priming";
    }

    private void primeDatabase()
    {
        // Logged before initialization, so a failure during priming follows this line in the log.
        LOG.info("Priming database");
        // get() is called on each execution rather than in the constructor, so the initializer is
        // taken from the proxy only when priming actually runs.
        databaseInitializerProxy.get().initialize();
    }
}
