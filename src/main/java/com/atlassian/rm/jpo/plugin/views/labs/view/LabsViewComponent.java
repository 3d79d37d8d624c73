/*
 * Gathers what the Labs view needs into one Spring bean: readiness from the plugin lifecycle
 * component, authorization from the authorization controller plus a plugin permission check, and
 * request tagging through the MAU tracking service. Each method is a single delegation or
 * conjunction, and the bean holds no state beyond its injected collaborators.
 */
package com.atlassian.rm.jpo.plugin.views.labs.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.views.labs.view.LabsViewComponent")
class LabsViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final AuthorizationController authorizationController;
    private final DependenciesController dependenciesController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public LabsViewComponent(
            final EnvironmentMauTrackingService environmentMauTrackingService,
            final EnvironmentPluginPermissionsService environmentPluginPermissionsService,
            final AuthorizationController authorizationController, final DependenciesController dependenciesController,
            final PluginReadyComponent pluginReadyComponent)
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

    /**
     * True only when the authorization controller accepts the user and the user holds the Admin
     * plugin permission. Because && short-circuits, the permission service is not asked when the
     * controller already refuses. For example, a user the controller accepts but who lacks Admin
     * gets false, which the view turns into "permissionviolation".
     */
    public boolean isAuthorized() throws Exception
    {
        return authorizationController.isAuthorized()
                && environmentPluginPermissionsService.check(PluginPermission.or(PluginPermission.Admin));
    }

    /**
     * Reports whether the dependencies controller considers the plugin's dependencies satisfied.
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
