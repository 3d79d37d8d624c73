package com.atlassian.jpo.agile.api.project;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.jpo.agile.api.service.ServiceCallback;
import com.atlassian.jpo.agile.api.service.UnsafeBundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link AgileProjectServiceBridge} which interfaces with GreenHopper versions below 6.6.11
 */
@Component
@SupportedVersions(maxExclusive = "6.6.11")
public class AgileProjectServiceBridgeLegacyImpl implements AgileProjectServiceBridge
{

    /**
     * Used for GreenHopper below 6.6.11, whose createProject has no project type argument, so
     * scrum is implied by the service.
     */
    @Override
    public Project createScrumProject(final ApplicationUser user, final String name, final String key, final String description, final String leadUserName, final String url, final Long assigneeType, final Long avatarId) throws AgileNotAvailableException
    {
        try
        {
            // the service is looked up by bean name in the com.pyxis OSGi bundle.

            UnsafeBundleServiceAccessor<ProjectService> projectService = new UnsafeBundleServiceAccessor<ProjectService>("com.pyxis.greenhopper.jira", "projectServiceImpl");
            return projectService.perform(new ServiceCallback<ProjectService, Project>()
            {
                @Override
                public Project perform(ProjectService projectService) throws Exception
                {
                    // Takes the directory user form and stops at the avatar id, with no project
                    // type appended.
                    ServiceOutcome<Project> serviceOutcome = projectService.createProject(ApplicationUsers.toDirectoryUser(user), name, key, description, leadUserName, url, assigneeType, avatarId);
                    // A failed creation is reported as an exception rather than a null project.
                    if (!serviceOutcome.isValid())
                    {
                        throw new IllegalStateException("Project creation failed: " + serviceOutcome.getErrors());
                    }
                    return serviceOutcome.getValue();
                }
            });
        }
        catch (Exception e)
        {
            // Wrap any exceptions returned by the project service in an AgileNotAvailableException.
            throw new AgileNotAvailableException(e);
        }
    }
}
