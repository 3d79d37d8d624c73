/*
 * Creates a Scrum project through Agile's ProjectService for Agile versions from 6.6.11 inclusive
 * up to 6.7.999 exclusive, as declared on the class. Each call looks up the service by bundle
 * "com.pyxis.greenhopper.jira" and name "projectServiceImpl" through a new
 * UnsafeBundleServiceAccessor, then runs createProject inside a callback. A rejected outcome
 * becomes an IllegalStateException. It and any other exception reach the caller wrapped in
 * AgileNotAvailableException.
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

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "6.6.11", maxExclusive = "6.7.999")
public class AgileProjectServiceBridge6611 implements AgileProjectServiceBridge
{
	private final BundleContext bundleContext;

    @Autowired
    public AgileProjectServiceBridge6611(final BundleContext bundleContext)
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
					// Unlike the 640 form, this createProject overload takes an explicit
					// ProjectType, here SCRUM, while the user is still converted to a directory
					// user.
					ServiceOutcome<Project> serviceOutcome = projectService.createProject(
                            ApplicationUsers.toDirectoryUser(user), name, key, description,
                            leadUserName, url, assigneeType, avatarId, ProjectType.SCRUM
                    );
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
			throw new AgileNotAvailableException(e);
		}
	}
}
