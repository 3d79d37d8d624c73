/*
 * Supplies PlanCreationView with readiness, dependency and authorization checks and the MAU
 * tracking call, each forwarded to an injected service with no state kept here. Its checks match
 * those in CreationViewComponent, including the editor permissions accepted. Because it is a
 * separate bean, changing permissions for both creation pages means editing this class and that
 * one.
 */
package com.atlassian.rm.jpo.plugin.views.create.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under its fully qualified class name. The class is package-private and is used from
 * PlanCreationView.
 */
@Component (value = "com.atlassian.rm.jpo.plugin.views.create.view.PlanCreationViewComponent")
class PlanCreationViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final AuthorizationController authorizationController;
    private final DependenciesController dependenciesController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public PlanCreationViewComponent(
            EnvironmentMauTrackingService environmentMauTrackingService,
            EnvironmentPluginPermissionsService environmentPluginPermissionsService,
            AuthorizationController authorizationController,
            DependenciesController dependenciesController,
            PluginReadyComponent pluginReadyComponent)
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.environmentPluginPermissionsService = environmentPluginPermissionsService;
        this.authorizationController = authorizationController;
        this.dependenciesController = dependenciesController;
        this.pluginReadyComponent = pluginReadyComponent;
    }

    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    // This check short-circuits: the plugin permission check, which accepts FullEditor or
    // NonPublishingEditor, runs only after general authorization passes. Any exception reaches
    // PlanCreationView.execute.
    public boolean isAuthorized() throws Exception
    {
        return authorizationController.isAuthorized() &&
                environmentPluginPermissionsService.check(PluginPermission.or(PluginPermission.FullEditor, PluginPermission.NonPublishingEditor));
    }

    public boolean areDependenciesSatisfied()
    {
        return dependenciesController.areDependenciesSatisfied();
    }

    // The view consults this first. While it returns false, nothing else in this class is called.
    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }
}
