/*
 * Spring component that gives callers one AgileSprintIssueServiceBridge: it receives the plugin
 * accessor and every bean implementing that interface, and leaves choosing the one for the agile
 * add-on's version to AgileVersionAwareSpringProxy.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileSprintIssueServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintIssueServiceBridgeProxy")
public class AgileSprintIssueServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileSprintIssueServiceBridge>
{
    @Autowired
    public AgileSprintIssueServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileSprintIssueServiceBridge> beans)
    {
        // The interface class is passed explicitly since the type parameter is erased at runtime.
        super(pluginAccessor, beans, AgileSprintIssueServiceBridge.class);
    }
}
