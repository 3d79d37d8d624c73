/*
 * Spring component that gives callers one AgileSprintServiceBridge out of every bean implementing
 * it, with AgileVersionAwareSpringProxy, given the plugin accessor, choosing by the agile add-on's
 * version.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileSprintServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintServiceBridgeProxy")
public class AgileSprintServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileSprintServiceBridge>
{
    @Autowired
    public AgileSprintServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileSprintServiceBridge> beans)
    {
        // The interface class is passed explicitly, as generics are erased at runtime.
        super(pluginAccessor, beans, AgileSprintServiceBridge.class);
    }
}
