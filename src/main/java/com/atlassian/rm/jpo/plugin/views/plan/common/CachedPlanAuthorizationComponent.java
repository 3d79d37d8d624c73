/*
 * Answers two questions for the current user: whether the host authorises them at all, which is
 * left to the AuthorizationController, and whether they may see one plan. The plan answer is a new
 * CachedPlanAuthorization built from two checks joined with a short-circuit and. The plug-in
 * permission check runs first, and the plan's VIEW permission is asked for only when it passes.
 * The component keeps no state beyond its three injected services.
 */
package com.atlassian.rm.jpo.plugin.views.plan.common;

import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The current user's authorisation on plans: logged in to the host; a plan may be seen by a user who holds one of the
 * plug-in's permissions (as on the plans page) and the plan's VIEW permission.
 */
@Component("com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent")
public class CachedPlanAuthorizationComponent
{
    private final AuthorizationController authorizationController;
    private final EnvironmentPluginPermissionsService pluginPermissionsService;
    private final PlanPermissionService planPermissionService;

    @Autowired
    public CachedPlanAuthorizationComponent(final AuthorizationController authorizationController,
                                            final EnvironmentPluginPermissionsService pluginPermissionsService,
                                            final PlanPermissionService planPermissionService)
    {
        this.authorizationController = authorizationController;
        this.pluginPermissionsService = pluginPermissionsService;
        this.planPermissionService = planPermissionService;
    }

    public boolean isAuthorizedInJira() throws Exception
    {
        return authorizationController.isAuthorized();
    }

    public CachedPlanAuthorization getAuthorization(final long planId) throws Exception
    {
        // Any one of Admin, Viewer, FullEditor or NonPublishingEditor passes the first check.
        // Because && short-circuits, a user holding none of them never reaches
        // planPermissionService.
        return new CachedPlanAuthorization(pluginPermissionsService.check(PluginPermission.or(PluginPermission.Admin, PluginPermission.Viewer,
                PluginPermission.FullEditor, PluginPermission.NonPublishingEditor))
                && planPermissionService.checkPermissions(planId, Lists.newArrayList(Permission.VIEW)));
    }
}
