/*
 * Forwards all AgileIssueTypesServiceBridge beans that Spring injects, plus the plugin accessor
 * and the interface class, to the version-aware base proxy. All remaining behaviour is inherited.
 */
package com.atlassian.rm.common.bridges.agile.issuetypes;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link AgileIssueTypesServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.issuetypes.AgileIssueTypesServiceBridgeProxy")
public class AgileIssueTypesServiceBridgeProxy extends AgileVersionAwareSpringProxy<AgileIssueTypesServiceBridge>
{
    @Autowired
    public AgileIssueTypesServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<AgileIssueTypesServiceBridge> beans)
    {
        // The explicit class argument stands in for the generic type that is erased at run time.
        super(pluginAccessor, beans, AgileIssueTypesServiceBridge.class);
    }
}
