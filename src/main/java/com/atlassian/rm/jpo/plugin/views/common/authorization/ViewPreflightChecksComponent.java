/*
 * Groups the checks that run before a view loads: tagging the current request for MAU tracking,
 * checking that dependencies are satisfied, and checking that the plugin is ready. Each method
 * delegates to exactly one injected service. The class keeps no state of its own, so the checks
 * can be called in any order.
 */
package com.atlassian.rm.jpo.plugin.views.common.authorization;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Contains condition checks that must be performed before a view can be loaded.
 */
@Component ("com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent")
public class ViewPreflightChecksComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final DependenciesController dependenciesController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public ViewPreflightChecksComponent( EnvironmentMauTrackingService environmentMauTrackingService,
                                         DependenciesController dependenciesController,
                                         PluginReadyComponent pluginReadyComponent )
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.dependenciesController = dependenciesController;
        this.pluginReadyComponent = pluginReadyComponent;
    }

    public void tagCurrentRequestForMauTracking()
    {
        // Marks the request currently being handled through the MAU tracking service.
        environmentMauTrackingService.tagCurrentRequest();
    }

    public boolean areDependenciesSatisfied()
    {
        // The answer comes straight from the dependencies controller on every call, with nothing
        // cached here.
        return dependenciesController.areDependenciesSatisfied();
    }

    /**
     * Whether the plugin is ready.
     * 
     * @return {@code true} if the plugin is ready, {@code false} otherwise
     */
    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }

}
