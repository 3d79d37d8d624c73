/*
 * Spring component that gives callers one AgileSprintManagerBridge, built from the plugin accessor
 * and every AgileSprintManagerBridge bean; AgileVersionAwareSpringProxy picks among them by the
 * agile add-on's version.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileSprintManagerBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintManagerBridgeProxy")
public class AgileSprintManagerBridgeProxy extends AgileVersionAwareSpringProxy<AgileSprintManagerBridge>
{
    @Autowired
    public AgileSprintManagerBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileSprintManagerBridge> beans)
    {
        // The candidate beans and the interface class go to the superclass, which does all the
        // choosing.
        super(pluginAccessor, beans, AgileSprintManagerBridge.class);
    }
}
