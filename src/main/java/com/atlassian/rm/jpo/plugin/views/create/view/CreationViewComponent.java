/*
 * Bundles the checks the creation view needs before rendering: plugin readiness, dependency
 * availability and authorization, plus the call that tags the request for MAU tracking. Each
 * method forwards to an injected service and keeps no state, so results reflect the services at
 * the time of the call.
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
 * This package-private class is registered under its fully qualified name, and CreationView in the
 * same package calls it.
 */
@Component (value = "com.atlassian.rm.jpo.plugin.views.create.view.CreationViewComponent")
class CreationViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final AuthorizationController authorizationController;
    private final DependenciesController dependenciesController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public CreationViewComponent(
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

    // This method has a side effect only. CreationView calls it after its checks pass.
    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    // Both conditions must hold. The general authorization check runs first, and only if it passes
    // does the plugin permission check run, which accepts either FullEditor or
    // NonPublishingEditor. Exceptions from either check propagate to the caller.
    public boolean isAuthorized() throws Exception
    {
        return authorizationController.isAuthorized() &&
                environmentPluginPermissionsService.check(PluginPermission.or(PluginPermission.FullEditor, PluginPermission.NonPublishingEditor));
    }

    // Returns the dependencies controller's answer unchanged. CreationView calls this before
    // isAuthorized on both of its paths.
    public boolean areDependenciesSatisfied()
    {
        return dependenciesController.areDependenciesSatisfied();
    }

    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }
}
