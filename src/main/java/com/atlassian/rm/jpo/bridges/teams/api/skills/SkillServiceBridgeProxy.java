/*
 * Spring component binding SkillServiceBridge to the teams plug-in: the base proxy gets that
 * plug-in's key, no version, the plug-in accessor and the SkillServiceBridge beans Spring collects
 * into the list.
 */
package com.atlassian.rm.jpo.bridges.teams.api.skills;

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
@Component("com.atlassian.rm.jpo.bridges.teams.api.skills.SkillServiceBridgeProxy")
public class SkillServiceBridgeProxy extends PluginVersionAwareSpringProxy<SkillServiceBridge>
{
    /**
     * Same literal as TEAMS_PLUGIN_KEY in the person and resource proxies; a new key must go into
     * all three.
     */
    static final String TEAMS_PLUGIN_KEY = "com.atlassian.teams";

    @Autowired
    public SkillServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<SkillServiceBridge> beans)
    {
        super(TEAMS_PLUGIN_KEY, Optional.<Version>absent(), pluginAccessor, beans, SkillServiceBridge.class);
    }
}
