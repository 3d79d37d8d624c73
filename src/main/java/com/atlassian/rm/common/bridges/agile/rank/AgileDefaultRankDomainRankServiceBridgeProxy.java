/*
 * Spring injects all AgileDefaultRankDomainRankServiceBridge beans as a list. The constructor
 * gives that list, the plugin accessor and the interface class to the version-aware base proxy,
 * which serves callers.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileDefaultRankDomainRankServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.rank.AgileDefaultRankDomainRankServiceBridgeProxy")
public class AgileDefaultRankDomainRankServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileDefaultRankDomainRankServiceBridge>
{
    @Autowired
    public AgileDefaultRankDomainRankServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileDefaultRankDomainRankServiceBridge> beans)
    {
        // Using the subinterface here, rather than AgileRankServiceBridge, keeps this proxy away
        // from stage-domain and version-domain bridges.
        super(pluginAccessor, beans, AgileDefaultRankDomainRankServiceBridge.class);
    }
}
