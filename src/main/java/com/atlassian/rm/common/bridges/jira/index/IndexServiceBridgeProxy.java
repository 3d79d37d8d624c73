/*
 * Spring component giving the version-aware base class the IndexServiceBridge implementations and
 * the host version accessor.
 */
package com.atlassian.rm.common.bridges.jira.index;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link IndexServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.index.IndexServiceBridgeProxy")
public class IndexServiceBridgeProxy extends JiraVersionAwareSpringProxy<IndexServiceBridge>
{
    // The list holds each bean of the bridge type that Spring finds in the context.
    @Autowired
    public IndexServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<IndexServiceBridge> beans)
    {
        // Nothing is kept here; the accessor, the bridge class and the list all go to the base
        // class.
        super(jiraVersionAccessor, IndexServiceBridge.class, beans);
    }
}
