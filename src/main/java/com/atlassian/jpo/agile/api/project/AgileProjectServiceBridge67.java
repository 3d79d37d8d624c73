/*
 * Creates a Scrum project through Agile's ProjectService for Agile versions 6.7.999 and above, as
 * declared on the class. On each call, a new UnsafeBundleServiceAccessor looks up the service by
 * bundle "com.pyxis.greenhopper.jira" and name "projectServiceImpl". The callback then invokes
 * createProject with the given arguments and ProjectType.SCRUM. An invalid outcome becomes an
 * IllegalStateException, and it and any other exception reach the caller wrapped in
 * AgileNotAvailableException.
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

import org.osgi.framework.BundleContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(minInclusive = "6.7.999")
public class AgileProjectServiceBridge67 implements AgileProjectServiceBridge
{
	private final BundleContext bundleContext;

    @Autowired
    public AgileProjectServiceBridge67(final BundleContext bundleContext)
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
					// Here the ApplicationUser is passed as is, without the directory-user
					// conversion done by the bridges for earlier versions.
					ServiceOutcome<Project> serviceOutcome = projectService.createProject(
                            user, name, key, description,
                            leadUserName, url, assigneeType, avatarId, ProjectType.SCRUM
                    );
					// The outcome's errors are checked before the value is returned.
					if (!serviceOutcome.isValid())
					{
						// The message carries the outcome's errors, so when perform lets this
						// exception through, they stay visible in the cause of the
						// AgileNotAvailableException thrown by the outer catch.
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
