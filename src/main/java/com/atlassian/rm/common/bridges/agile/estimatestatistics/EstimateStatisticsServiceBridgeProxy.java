/*
 * Spring collects every EstimateStatisticsServiceBridge implementation into the injected list. The
 * constructor forwards that list, the plugin accessor and the interface type to the version-aware
 * base proxy.
 */
package com.atlassian.rm.common.bridges.agile.estimatestatistics;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.rm.common.bridges.agile.AgileVersionAwareSpringProxy;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the {@link EstimateStatisticsServiceBridge} that serves the installed agile add-on's version.
 */
@Component("com.atlassian.rm.common.bridges.agile.estimatestatistics.EstimateStatisticsServiceBridgeProxy")
public class EstimateStatisticsServiceBridgeProxy extends AgileVersionAwareSpringProxy<EstimateStatisticsServiceBridge>
{
    @Autowired
    public EstimateStatisticsServiceBridgeProxy(final PluginAccessor pluginAccessor, final List<EstimateStatisticsServiceBridge> beans)
    {
        // The class literal supplies the interface type that erasure removes from the generic
        // parameter at run time.
        super(pluginAccessor, beans, EstimateStatisticsServiceBridge.class);
    }
}
