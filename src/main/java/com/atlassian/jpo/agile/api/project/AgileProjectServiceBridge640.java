/*
 * Creates a Scrum project through Agile's ProjectService for Agile versions declared below 6.6.11.
 * Each call looks up the service by bundle "com.pyxis.greenhopper.jira" and name
 * "projectServiceImpl" through a new UnsafeBundleServiceAccessor. The callback then passes every
 * argument straight to createProject, converting the user to a directory user. Any exception,
 * including a rejected creation, reaches the caller as AgileNotAvailableException.
 */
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

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "6.6.11")
public class AgileProjectServiceBridge640 implements AgileProjectServiceBridge
{
	private final BundleContext bundleContext;

    @Autowired
    public AgileProjectServiceBridge640(final BundleContext bundleContext)
	{
		this.bundleContext = bundleContext;
	}

	@Override
	public Project createScrumProject(final ApplicationUser user,
	                                  final String name, final String key, final String description,
	                                  final String leadUserName, final String url, final Long assigneeType, final Long avatarId) throws AgileNotAvailableException
	{
		try
		{
			final UnsafeBundleServiceAccessor<ProjectService> projectService = new UnsafeBundleServiceAccessor<ProjectService>(
                    bundleContext, "com.pyxis.greenhopper.jira", "projectServiceImpl"
            );
			return projectService.perform(new ServiceCallback<ProjectService, Project>()
			{
				@Override
				public Project perform(final ProjectService projectService) throws Exception
				{
					// This form of createProject takes eight arguments and no project type, and it
					// receives the user as a directory user rather than an ApplicationUser.
					ServiceOutcome<Project> serviceOutcome = projectService.createProject(ApplicationUsers.toDirectoryUser(user), name, key, description,
					                                                                      leadUserName, url, assigneeType, avatarId);
					// A failed creation is reported as an exception rather than a null value.
					if (!serviceOutcome.isValid())
					{
						// The outcome's errors go into the message; when this exception propagates
						// out of perform, the outer catch wraps it, so callers find it as the
						// cause of AgileNotAvailableException.
						throw new Exception("Project creation failed: " + serviceOutcome.getErrors());
					}
					return serviceOutcome.getValue();
				}
			});
		}
		catch (Exception e)
		{
			throw new AgileNotAvailableException(e);
		}
	}
}
