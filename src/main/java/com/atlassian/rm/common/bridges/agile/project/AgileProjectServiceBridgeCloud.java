/*
 * Creates scrum projects by calling the Agile project service, which the outcome handler finds by
 * bundle name and service id. createScrumProject passes every caller argument straight through,
 * adds the scrum project type, and returns the created Project from the outcome. If the service
 * cannot be reached or the outcome is unsuccessful, the caller gets one of the declared Agile
 * exceptions.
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

/**
 * Implement project services in the Cloud using the agile bundle service, creating scrum projects
 * through the Agile project service.
 */
@SupportedVersions(all = true)
@Component("com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeCloud")
public class AgileProjectServiceBridgeCloud implements AgileProjectServiceBridge
{
    /**
     * Holds the bundle name and service id used to look up the project service; both are fixed at
     * construction.
     */
    private final UnsafeBundleServiceServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileProjectServiceBridgeCloud(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        // The lookup uses a bundle name plus a service id rather than an interface, so both
        // strings must match what the Agile bundle exposes.
        this.serviceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider,
            "com.pyxis.greenhopper.jira", "projectServiceImpl");
    }

    @Override
    public Project createScrumProject(final ApplicationUser user,
                                      final String name, final String key, final String description,
                                      final String leadUserName, final String url,
                                      final Long assigneeType, final Long avatarId) throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        return serviceOutcomeHandler.forServiceAccessor(new ServiceOutcomeHandlerAction<ProjectService, ServiceOutcome, Project, Project>()
        {
            @Override
            public ServiceOutcome getServiceOutcome(final ProjectService service)
            {
                // Arguments are forwarded without any checks here, and ProjectType.SCRUM is the
                // only value this method decides. Null checks and validation of the name, key and
                // lead are left to the Agile service.
                return service.createProject(user, name, key, description, leadUserName, url, assigneeType, avatarId, ProjectType.SCRUM);
            }

            @Override
            public Project getResult(final Project result)
            {
                // The created project is passed back unchanged from the outcome.
                return result;
            }
        });
    }


}
