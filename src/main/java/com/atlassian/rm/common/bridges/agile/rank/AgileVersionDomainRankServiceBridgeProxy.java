/*
 * All AgileVersionDomainRankServiceBridge beans arrive through Spring's list injection. The
 * constructor forwards them, the plugin accessor and the interface class to the version-aware base
 * proxy.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileVersionDomainRankServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.rank.AgileVersionDomainRankServiceBridgeProxy")
public class AgileVersionDomainRankServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileVersionDomainRankServiceBridge>
{
    @Autowired
    public AgileVersionDomainRankServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileVersionDomainRankServiceBridge> beans)
    {
        // Typing by the version-domain subinterface keeps rank bridges for the other domains out
        // of this proxy.
        super(pluginAccessor, beans, AgileVersionDomainRankServiceBridge.class);
    }
}
