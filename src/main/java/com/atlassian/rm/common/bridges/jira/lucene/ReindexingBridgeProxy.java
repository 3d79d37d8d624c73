/*
 * Collects the reindex-request bridges and gives them, with the host-version accessor, to the
 * version-aware proxy base class.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link ReindexingBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.lucene.ReindexingBridgeProxy")
public class ReindexingBridgeProxy extends JiraVersionAwareSpringProxy<ReindexingBridge>
{
    // Spring fills the list with every ReindexingBridge bean.
    @Autowired
    public ReindexingBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<ReindexingBridge> beans)
    {
        // The interface's Class is passed because generic types are erased.
        super(jiraVersionAccessor, ReindexingBridge.class, beans);
    }
}
