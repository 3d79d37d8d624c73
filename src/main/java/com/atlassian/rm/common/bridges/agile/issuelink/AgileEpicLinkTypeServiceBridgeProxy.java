/*
 * Spring supplies every AgileEpicLinkTypeServiceBridge bean as a list. The constructor forwards
 * the list, the plugin accessor and the interface class to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileEpicLinkTypeServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkTypeServiceBridgeProxy")
public class AgileEpicLinkTypeServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileEpicLinkTypeServiceBridge>
{
    @Autowired
    public AgileEpicLinkTypeServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileEpicLinkTypeServiceBridge> beans)
    {
        // The class literal gives the base proxy the type that erasure removes from the generic
        // parameter.
        super(pluginAccessor, beans, AgileEpicLinkTypeServiceBridge.class);
    }
}
