/*
 * Wraps readiness, authorization and MAU request tagging for the portfolio administration page in
 * one Spring bean, with each method delegating to an injected collaborator. The feature gate for
 * this page lives in the view, not here.
 */
package com.atlassian.rm.jpo.plugin.views.manageportfolio.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.views.manageportfolio.view.ManagePortfolioViewComponent")
class ManagePortfolioViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final AuthorizationController authorizationController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public ManagePortfolioViewComponent(
            final EnvironmentMauTrackingService environmentMauTrackingService,
            final EnvironmentPluginPermissionsService environmentPluginPermissionsService,
            final AuthorizationController authorizationController,
            final PluginReadyComponent pluginReadyComponent)
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.environmentPluginPermissionsService = environmentPluginPermissionsService;
        this.authorizationController = authorizationController;
        this.pluginReadyComponent = pluginReadyComponent;
    }

    /**
     * The view calls this only after all of its checks pass.
     */
    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    /**
     * Requires the authorization controller to accept the user and, through PluginPermission.or,
     * at least one of Admin, Viewer, FullEditor or NonPublishingEditor. Since && short-circuits,
     * the permission service is skipped when the controller refuses. A NonPublishingEditor the
     * controller accepts passes.
     */
    public boolean isAuthorized() throws Exception
    {
        return authorizationController.isAuthorized() && environmentPluginPermissionsService.check(
                PluginPermission.or(
                        PluginPermission.Admin, PluginPermission.Viewer, PluginPermission.FullEditor, PluginPermission.NonPublishingEditor));
    }

    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }
}
