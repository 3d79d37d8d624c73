/*
 * Creates a Scrum project through the agile add-on's ProjectService, which is obtained by an
 * UnsafeBundleServiceServiceOutcomeHandler. createScrumProject gives the handler an action in two
 * parts. Its getServiceOutcome forwards every argument to createProject with the project type
 * fixed, and its getResult returns the created Project unchanged. The declared exceptions are not
 * caught here, so whatever the handler raises reaches the caller.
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

@Component ("com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridge812")
@SupportedVersions (all = true)
public class AgileProjectServiceBridge812 implements AgileProjectServiceBridge
{
    // The service is identified by the two strings passed in the constructor. The handler is
    // created once and reused for every call.
    private final UnsafeBundleServiceServiceOutcomeHandler serviceOutcomeHandler;

    @Autowired
    public AgileProjectServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        serviceOutcomeHandler = new UnsafeBundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider,
                "com.pyxis.greenhopper.jira", "projectServiceImpl");
    }

    // All parameters pass through without checks, so null or invalid values are left for
    // createProject to handle or reject.
    @Override
    public Project createScrumProject(final ApplicationUser user,
                                      final String name,
                                      final String key,
                                      final String description,
                                      final String leadUserName,
                                      final String url,
                                      final Long assigneeType,
                                      final Long avatarId)
            throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        return serviceOutcomeHandler.forServiceAccessor(
                new ServiceOutcomeHandlerAction<ProjectService, ServiceOutcome, Project, Project>()
                {
                    @Override
                    public ServiceOutcome getServiceOutcome(final ProjectService service)
                    {
                        // The argument order must match createProject's parameters. The trailing
                        // project type is fixed to SCRUM, so callers cannot choose another type
                        // through this bridge.
                        return service.createProject(
                                user,
                                name,
                                key,
                                description,
                                leadUserName,
                                url,
                                assigneeType,
                                avatarId,
                                ProjectType.SCRUM);
                    }

                    @Override
                    public Project getResult(final Project result)
                    {
                        return result;
                    }
                });
    }
}
