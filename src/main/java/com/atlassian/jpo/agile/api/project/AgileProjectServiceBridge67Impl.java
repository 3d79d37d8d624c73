/*
 * Creates a Scrum project through the Agile ProjectService for version 6.7 and later. The service
 * is found by the bean name projectServiceImpl in the com.pyxis.greenhopper.jira bundle. The
 * callback passes the ApplicationUser and the other arguments straight to createProject with
 * ProjectType.SCRUM, with no directory-user conversion. A valid outcome yields the new project; an
 * invalid one becomes an Exception carrying the errors. That exception, or any other failure,
 * reaches the caller as AgileNotAvailableException.
 */
package com.atlassian.jpo.agile.api.project;

import com.atlassian.greenhopper.project.ProjectType;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.jpo.agile.api.service.ServiceCallback;
import com.atlassian.jpo.agile.api.service.UnsafeBundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link AgileProjectServiceBridge} which interfaces with GreenHopper versions 6.7 and above
 */
@Component
@SupportedVersions(minInclusive = "6.7")
public class AgileProjectServiceBridge67Impl implements AgileProjectServiceBridge
{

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
                    // From 6.7 the service accepts an ApplicationUser, so the user is passed
                    // without conversion.
                    ServiceOutcome<Project> serviceOutcome = projectService.createProject(user, name, key, description, leadUserName, url, assigneeType, avatarId, ProjectType.SCRUM);
                    // A failed creation is reported as an exception rather than a null project.
                    if (!serviceOutcome.isValid())
                    {
                        // The errors are joined to a fixed prefix with string concatenation, which
                        // prints a null error collection as "null".
                        throw new Exception("Scrum project creation failed: " + serviceOutcome.getErrors());
                    }
                    return serviceOutcome.getValue();
                }
            });
        }
        catch (Exception e)
        {
            // This also wraps the creation-failure exception thrown inside the callback, so
            // callers see the same exception type for a failed lookup and a rejected project.
            throw new AgileNotAvailableException(e);
        }
    }
}
