/*
 * Receives every AgileCustomFieldServiceBridge bean Spring finds and passes them to the
 * version-aware base proxy, together with the plugin accessor and the interface class.
 */
package com.atlassian.rm.common.bridges.agile.customfields;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileCustomFieldServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy")
public class AgileCustomFieldsServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileCustomFieldServiceBridge>
{
    @Autowired
    public AgileCustomFieldsServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileCustomFieldServiceBridge> beans)
    {
        // No selection logic lives in this class; all of its behaviour comes from the base proxy.
        super(pluginAccessor, beans, AgileCustomFieldServiceBridge.class);
    }
}
