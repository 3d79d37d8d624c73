/*
 * Gathers every AgileProjectServiceBridge bean through Spring's list injection. It hands them,
 * with the plugin accessor and the interface class, to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.project;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileProjectServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy")
public class AgileProjectServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileProjectServiceBridge>
{
    @Autowired
    public AgileProjectServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileProjectServiceBridge> beans)
    {
        // The class literal supplies the runtime type that erasure hides from the generic
        // parameter.
        super(pluginAccessor, beans, AgileProjectServiceBridge.class);
    }
}
