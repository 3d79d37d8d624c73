/*
 * Collects all AgileEpicLinkManagerServiceBridge beans through Spring's list injection. It hands
 * them, with the plugin accessor and the interface class, to the version-aware base proxy, which
 * does the choosing.
 */
package com.atlassian.rm.common.bridges.agile.issuelink;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileEpicLinkManagerServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeProxy")
public class AgileEpicLinkManagerServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileEpicLinkManagerServiceBridge>
{
    @Autowired
    public AgileEpicLinkManagerServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileEpicLinkManagerServiceBridge> beans)
    {
        // Only the constructor is defined here; every other behaviour is inherited unchanged from
        // the base proxy.
        super(pluginAccessor, beans, AgileEpicLinkManagerServiceBridge.class);
    }
}
