package com.atlassian.rm.jpo.inlineissuecreate.api.query;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.api.plugins.PluginVersionAwareSpringProxy;
import com.google.common.base.Optional;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Chooses the bridge for the installed version of the host's inline issue create plug-in (the one serving
 * {@code com.atlassian.jira.plugins.issue.create.context.api.ContextResolver}); without it, get() throws
 * PluginNotAvailableException.
 */
@Component("com.atlassian.rm.jpo.inlineissuecreate.api.query.QueryContextResolverBridgeProxy")
public class QueryContextResolverBridgeProxy extends PluginVersionAwareSpringProxy<QueryContextResolverBridge>
{
    /**
     * The plug-in key whose installed version decides which bridge is used.
     */
    static final String ISSUE_CREATE_PLUGIN_KEY = "com.atlassian.jira.plugins.issue.create";

    @Autowired
    public QueryContextResolverBridgeProxy(final PluginAccessor pluginAccessor, final List<QueryContextResolverBridge> beans)
    {
        // Every QueryContextResolverBridge bean is injected, and the proxy chooses among them.
        super(ISSUE_CREATE_PLUGIN_KEY, Optional.<Version>absent(), pluginAccessor, beans, QueryContextResolverBridge.class);
    }
}
