/*
 * Collects the checks behind the loading-limits page into one Spring bean. It delegates readiness
 * to the plugin lifecycle component, dependency status to the dependencies controller and request
 * tagging to the MAU tracking service. Authorization here puts a feature gate in front of the user
 * checks, so the page is refused when loading limits are not configurable, even for an admin. The
 * bean holds only its injected collaborators.
 */
package com.atlassian.rm.jpo.plugin.views.loadinglimits.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.views.loadinglimits.view.LoadingLimitsViewComponent")
class LoadingLimitsViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final EnvironmentFeatureService environmentFeatureService;
    private final AuthorizationController authorizationController;
    private final DependenciesController dependenciesController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public LoadingLimitsViewComponent(
            final EnvironmentMauTrackingService environmentMauTrackingService,
            final EnvironmentPluginPermissionsService environmentPluginPermissionsService,
            final EnvironmentFeatureService environmentFeatureService, final AuthorizationController authorizationController,
            final DependenciesController dependenciesController,
            final PluginReadyComponent pluginReadyComponent)
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.environmentPluginPermissionsService = environmentPluginPermissionsService;
        this.environmentFeatureService = environmentFeatureService;
        this.authorizationController = authorizationController;
        this.dependenciesController = dependenciesController;
        this.pluginReadyComponent = pluginReadyComponent;
    }

    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    /**
     * The three conditions are evaluated left to right with short-circuit &&, so the authorization
     * controller and permission service are asked only when loading limits are configurable.
     * Example: loading limits configurable and the controller accepts, but the user lacks Admin,
     * so the result is false and the view returns "permissionviolation".
     */
    public boolean isAuthorized() throws Exception
    {
        return environmentFeatureService.isLoadingLimitsConfigurable()
                && authorizationController.isAuthorized()
                && environmentPluginPermissionsService.check(PluginPermission.or(PluginPermission.Admin));
    }

    /**
     * Kept separate from isAuthorized so the view can return "dependencymissing" before any
     * permission check.
     */
    public boolean areDependenciesSatisfied()
    {
        return dependenciesController.areDependenciesSatisfied();
    }

    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }

}
