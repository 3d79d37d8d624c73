/*
 * Creates a Scrum-type project in the agile plugin for a given user. It reaches the plugin's
 * project service through a handler that is bound to a bundle name and a service name. The single
 * method forwards every argument unchanged to the service's createProject and fixes the project
 * type to SCRUM. The handler gets an anonymous action that makes that call and returns the
 * resulting project as is.
 */
package com.atlassian.rm.common.bridges.agile.project;

import com.atlassian.greenhopper.project.ProjectType;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.service.ServiceOutcomeHandlerAction;
import com.atlassian.rm.common.bridges.agile.service.UnsafeBundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(AgileProjectServiceBridgeImpl.COMPONENT_NAME)
@SupportedVersions(all = true)
public class AgileProjectServiceBridgeImpl implements AgileProjectServiceBridge
{
    static final String COMPONENT_NAME = "com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeImpl";

    /**
     * The handler is given only these two strings to locate the project service, so they must
     * match the names used inside the agile plugin.
     */
    private static final String GH_JIRA_BUNDLE_NAME = "com.pyxis.greenhopper.jira";
    private static final String PROJECT_SERVICE_NAME = "projectServiceImpl";

    private final UnsafeBundleServiceServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileProjectServiceBridgeImpl(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        serviceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(
                bundleServiceAccessorProvider,
                GH_JIRA_BUNDLE_NAME,
                PROJECT_SERVICE_NAME);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Project createScrumProject(
            final ApplicationUser user,
            final String name,
            final String key,
            final String description,
            final String leadUserName,
            final String url,
            final Long assigneeType,
            final Long avatarId)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // The raw ServiceOutcome type argument is why this method suppresses unchecked warnings:
        // the project passed to getResult is not type-checked against the outcome's contents at
        // compile time.
        return serviceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<ProjectService, ServiceOutcome, Project, Project>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final ProjectService service)
                    {
                        // Only the project type is set by this class. All other values come
                        // straight from the caller, nulls included, with no checks here.
                        return service.createProject(user, name, key, description, leadUserName,
                                url, assigneeType, avatarId, ProjectType.SCRUM);
                    }

                    @Override
                    public Project getResult(final Project project)
                    {
                        return project;
                    }
                });

    }
}
