/*
 * A Spring component that hands its superclass every AbilityServiceBridge bean, the team
 * management plug-in's key, no Version, and the bridge interface. From these the superclass picks
 * the bean for the installed plug-in.
 */
package com.atlassian.rm.jpo.bridges.teams.api.ability;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.api.plugins.PluginVersionAwareSpringProxy;
import com.google.common.base.Optional;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Chooses the bridge for the installed team management plug-in; without that plug-in, get()
 * throws PluginNotAvailableException.
 */
@Component("com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridgeProxy")
public class AbilityServiceBridgeProxy extends PluginVersionAwareSpringProxy<AbilityServiceBridge>
{
    static final String TEAMS_PLUGIN_KEY = "com.atlassian.teams";

    @Autowired
    public AbilityServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AbilityServiceBridge> beans)
    {
        super(TEAMS_PLUGIN_KEY, Optional.<Version>absent(), pluginAccessor, beans, AbilityServiceBridge.class);
    }
}
