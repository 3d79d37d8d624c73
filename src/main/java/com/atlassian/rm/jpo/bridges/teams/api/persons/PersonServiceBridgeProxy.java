/*
 * Spring component that hands the base proxy the teams plug-in key, no version, the plug-in
 * accessor and every PersonServiceBridge bean Spring collected into the list, so the base class
 * can pick among them.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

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
@Component("com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridgeProxy")
public class PersonServiceBridgeProxy extends PluginVersionAwareSpringProxy<PersonServiceBridge>
{
    /**
     * Same literal as in the resource and skill proxies; changing the key means changing all
     * three.
     */
    static final String TEAMS_PLUGIN_KEY = "com.atlassian.teams";

    @Autowired
    public PersonServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<PersonServiceBridge> beans)
    {
        super(TEAMS_PLUGIN_KEY, Optional.<Version>absent(), pluginAccessor, beans, PersonServiceBridge.class);
    }
}
