/*
 * Creates a Scrum project through the Agile ProjectService for versions from 6.6.11 up to, but not
 * including, 6.7. The service is found by the bean name projectServiceImpl in the
 * com.pyxis.greenhopper.jira bundle. The callback converts the ApplicationUser to a directory
 * user, passes every argument through unchanged, and adds ProjectType.SCRUM. It returns the
 * created project. An invalid outcome becomes a plain Exception, and that or any other failure
 * reaches the caller as AgileNotAvailableException.
 */
package com.atlassian.jpo.agile.api.project;

import com.atlassian.greenhopper.project.ProjectType;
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
 * Implementation of {@link AgileProjectServiceBridge} which interfaces with GreenHopper versions from 6.6.11 below 6.7
 */
@Component
@SupportedVersions(minInclusive = "6.6.11", maxExclusive = "6.7")
public class AgileProjectServiceBridge6611Impl implements AgileProjectServiceBridge
{

    @Override
    public Project createScrumProject(final ApplicationUser user, final String name, final String key, final String description, final String leadUserName, final String url, final Long assigneeType, final Long avatarId) throws AgileNotAvailableException
    {
        try
        {
            // the service is looked up by bean name in the com.pyxis OSGi bundle.

            UnsafeBundleServiceAccessor<ProjectService> projectService = new UnsafeBundleServiceAccessor<ProjectService>("com.pyxis.greenhopper.jira", "projectServiceImpl");
            // The project returned by the callback is returned unchanged.
            return projectService.perform(new ServiceCallback<ProjectService, Project>()
            {
                @Override
                public Project perform(ProjectService projectService) throws Exception
                {
                    // This ProjectService signature takes a directory user rather than an
                    // ApplicationUser, so the user is converted first; the 6.7 variant passes it
                    // directly.
                    ServiceOutcome<Project> serviceOutcome = projectService.createProject(ApplicationUsers.toDirectoryUser(user), name, key, description, leadUserName, url, assigneeType, avatarId, ProjectType.SCRUM);
                    // An invalid outcome is raised as an exception carrying its errors.
                    if (!serviceOutcome.isValid())
                    {
                        // String.valueOf turns a null error collection into the text "null"
                        // instead of failing. The message has no prefix, only the error text.
                        throw new Exception(String.valueOf(serviceOutcome.getErrors()));
                    }
                    // Reached only for a valid outcome.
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
