/*
 * Spring collects every AgileStageDomainRankServiceBridge bean into the list. The constructor
 * passes it, with the plugin accessor and the interface class, to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileStageDomainRankServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.rank.AgileStageDomainRankServiceBridgeProxy")
public class AgileStageDomainRankServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileStageDomainRankServiceBridge>
{
    @Autowired
    public AgileStageDomainRankServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileStageDomainRankServiceBridge> beans)
    {
        // The stage-domain subinterface keeps this list separate from the default-domain and
        // version-domain rank bridges.
        super(pluginAccessor, beans, AgileStageDomainRankServiceBridge.class);
    }
}
