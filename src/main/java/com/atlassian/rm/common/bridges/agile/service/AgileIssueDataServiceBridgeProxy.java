/*
 * Spring injects every AgileIssueDataServiceBridge bean into the list. The constructor passes that
 * list, the plugin accessor and the interface class to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.service;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileIssueDataServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.service.AgileIssueDataServiceBridgeProxy")
public class AgileIssueDataServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileIssueDataServiceBridge>
{
    @Autowired
    public AgileIssueDataServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileIssueDataServiceBridge> beans)
    {
        // The class literal gives the base proxy the runtime type that the erased generic
        // parameter cannot provide.
        super(pluginAccessor, beans, AgileIssueDataServiceBridge.class);
    }
}
