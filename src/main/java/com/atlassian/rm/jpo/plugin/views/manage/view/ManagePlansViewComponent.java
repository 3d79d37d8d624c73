/*
 * Gathers the readiness, authorization and tracking calls for the manage-plans page into one
 * Spring bean. Unlike the admin-only pages, authorization accepts any of four plugin permissions,
 * so viewers and editors can open the page as well as admins. Each method delegates to an injected
 * collaborator and keeps no state of its own.
 */
package com.atlassian.rm.jpo.plugin.views.manage.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.views.manage.view.ManagePlansViewComponent")
class ManagePlansViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;
    private final EnvironmentFeatureService environmentFeatureService;
    private final AuthorizationController authorizationController;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public ManagePlansViewComponent(
            final EnvironmentMauTrackingService environmentMauTrackingService,
            final EnvironmentPluginPermissionsService environmentPluginPermissionsService,
            final AuthorizationController authorizationController,
            final PluginReadyComponent pluginReadyComponent, final EnvironmentFeatureService environmentFeatureService)
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.environmentPluginPermissionsService = environmentPluginPermissionsService;
        this.authorizationController = authorizationController;
        this.pluginReadyComponent = pluginReadyComponent;
        this.environmentFeatureService = environmentFeatureService;
    }

    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    /**
     * Passes only when the authorization controller accepts the user and the user holds at least
     * one of Admin, Viewer, FullEditor or NonPublishingEditor, which PluginPermission.or combines.
     * A user with only Viewer therefore passes. A user the controller refuses fails without the
     * permission service being asked.
     */
    public boolean isAuthorized() throws Exception
    {
        return authorizationController.isAuthorized() && environmentPluginPermissionsService.check(
                PluginPermission.or(
                        PluginPermission.Admin, PluginPermission.Viewer, PluginPermission.FullEditor, PluginPermission.NonPublishingEditor));
    }

    /**
     * Readiness comes from the plugin lifecycle component, and the view checks it before anything
     * else.
     */
    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }
}
