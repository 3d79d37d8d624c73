/*
 * Spring injects every AgileBoardServiceBridge bean in the context as a list. The constructor
 * hands that list, the plugin accessor and the interface class to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.boards;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileBoardServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.boards.AgileBoardServiceBridgeProxy")
public class AgileBoardServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileBoardServiceBridge>
{
    @Autowired
    public AgileBoardServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileBoardServiceBridge> beans)
    {
        // The interface class is passed explicitly because the generic parameter is erased at run
        // time and the base cannot recover it otherwise.
        super(pluginAccessor, beans, AgileBoardServiceBridge.class);
    }
}
