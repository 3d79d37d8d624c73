/*
 * Bundles the services that SetupPlanView needs behind one Spring component. Each method delegates
 * to a single injected collaborator: readiness, login, dependencies, plan existence, edit
 * permission or MAU tagging. The component keeps no state beyond those services, so the order of
 * calls is set entirely by the view.
 */
package com.atlassian.rm.jpo.plugin.views.setup.view;

import com.atlassian.rm.common.env.analytics.EnvironmentMauTrackingService;
import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanPersistence;
import com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController;
import com.atlassian.rm.jpo.plugin.views.common.dependencies.DependenciesController;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under the class's fully qualified name.
 */
@Component("com.atlassian.rm.jpo.plugin.views.setup.view.SetupPlanViewComponent")
class SetupPlanViewComponent
{
    private final EnvironmentMauTrackingService environmentMauTrackingService;
    private final AuthorizationController authorizationController;
    private final PlanPermissionService planPermissionService;
    private final DependenciesController dependenciesController;
    private final QueryDslPlanPersistence planPersistence;
    private final PluginReadyComponent pluginReadyComponent;

    @Autowired
    public SetupPlanViewComponent(
        final EnvironmentMauTrackingService environmentMauTrackingService,
        final AuthorizationController authorizationController,
        final PlanPermissionService planPermissionService,
        final DependenciesController dependenciesController,
        final QueryDslPlanPersistence planPersistence,
        final PluginReadyComponent pluginReadyComponent)
    {
        this.environmentMauTrackingService = environmentMauTrackingService;
        this.authorizationController = authorizationController;
        this.planPermissionService = planPermissionService;
        this.dependenciesController = dependenciesController;
        this.planPersistence = planPersistence;
        this.pluginReadyComponent = pluginReadyComponent;
    }

    /**
     * Tags whatever request is current on the calling thread, so it must be called while that
     * request is being handled.
     */
    public void tagCurrentRequestForMauTracking()
    {
        environmentMauTrackingService.tagCurrentRequest();
    }

    /**
     * Being logged in is taken to mean that AuthorizationController.isAuthorized returns true;
     * anything that check throws propagates to the view.
     */
    public boolean isLoggedIn() throws Exception
    {
        return authorizationController.isAuthorized();
    }

    /**
     * Asks the permission service about exactly one permission, EDIT, for the given plan. A new
     * single-element list is built on each call.
     */
    public boolean hasEditPlanPermission(final long planId) throws Exception
    {
        return planPermissionService.checkPermissions(planId, Lists.newArrayList(Permission.EDIT));
    }

    public boolean areDependenciesSatisfied()
    {
        return dependenciesController.areDependenciesSatisfied();
    }

    /**
     * Existence comes straight from the plan persistence layer rather than from a plan service.
     */
    public boolean planExists(final long planId) throws Exception
    {
        return planPersistence.planExists(planId);
    }

    /**
     * Readiness comes from the plugin lifecycle component; the view checks it before anything
     * else.
     */
    public boolean isReady()
    {
        return pluginReadyComponent.isReady();
    }
}
