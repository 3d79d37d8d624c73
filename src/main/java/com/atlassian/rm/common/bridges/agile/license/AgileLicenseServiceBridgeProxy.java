/*
 * Spring injects each AgileLicenseServiceBridge implementation into the list. The constructor
 * passes the list, the plugin accessor and the interface class on to the version-aware base proxy.
 */
package com.atlassian.rm.common.bridges.agile.license;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileLicenseServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy")
public class AgileLicenseServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileLicenseServiceBridge>
{
    @Autowired
    public AgileLicenseServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileLicenseServiceBridge> beans)
    {
        // Nothing is overridden in this class; all behaviour comes from the base proxy.
        super(pluginAccessor, beans, AgileLicenseServiceBridge.class);
    }
}
