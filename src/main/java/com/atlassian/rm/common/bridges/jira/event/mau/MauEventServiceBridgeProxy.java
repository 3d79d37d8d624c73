/*
 * Spring component whose constructor gathers every MauEventServiceBridge bean and passes them,
 * with the host version accessor, to the version-aware base class.
 */
package com.atlassian.rm.common.bridges.jira.event.mau;

import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;
import com.atlassian.rm.common.bridges.jira.JiraVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Routes each call to the {@link MauEventServiceBridge} bridge that supports the running host version.
 */
@Component ("com.atlassian.rm.common.bridges.jira.event.mau.MauEventServiceBridgeProxy")
public class MauEventServiceBridgeProxy extends JiraVersionAwareSpringProxy<MauEventServiceBridge>
{
    // Spring builds this bean through the constructor and fills the list with each bean in the
    // context that implements the bridge.
    @Autowired
    public MauEventServiceBridgeProxy(final JiraVersionAccessor jiraVersionAccessor, final List<MauEventServiceBridge> beans)
    {
        // The class object hands the base class the bridge type as a runtime value, which the
        // erased type argument does not carry.
        super(jiraVersionAccessor, MauEventServiceBridge.class, beans);
    }
}
