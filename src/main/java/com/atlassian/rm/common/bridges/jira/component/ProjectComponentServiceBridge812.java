/*
 * Wraps ProjectComponentService to create and look up project components. Each call passes a new
 * SimpleErrorCollection to the service and checks it afterwards. The two calls treat errors
 * differently: create logs them and then throws, while find only logs them and still returns the
 * wrapped result.
 */
package com.atlassian.rm.common.bridges.jira.component;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.component.ProjectComponentServiceBridge812")
@SupportedVersions (all = true)
public class ProjectComponentServiceBridge812
        implements ProjectComponentServiceBridge
{
    private final ProjectComponentService projectComponentService;
    // This logger is an instance field, so each bridge instance holds its own.
    private final Log LOGGER = Log.with(ProjectComponentServiceBridge812.class);

    @Autowired
    ProjectComponentServiceBridge812(final ProjectComponentService projectComponentService)
    {
        this.projectComponentService = projectComponentService;
    }

    // Creates a component with the user as lead and zero as the last service argument. Errors are
    // logged and then thrown as an IllegalStateException that carries the error details.
    @Override
    public long create(final ApplicationUser user, final long projectId, final String name)
    {
        // A new collection on each call keeps errors from earlier calls out of this check.
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // The user must not be null, because user.getName() is read here to make that user the
        // component lead.
        ProjectComponent projectComponent = projectComponentService.create(user, errorCollection, name, null, user.getName(), projectId, 0L);

        // The error check comes before the returned component is read, so getId is reached only
        // when no errors were recorded.
        if (errorCollection.hasAnyErrors())
        {
            LOGGER.warn("Error while trying to create component with name %s in project %s.", name, projectId);
            LOGGER.warn("errors: %s", errorCollection.getErrors());
            LOGGER.warn("reasons: %s", errorCollection.getReasons());
            throw new IllegalStateException(String.format("Could not create component with name %s in project %s. errors: %s reasons: %s",
                    name, projectId, errorCollection.getErrors(), errorCollection.getReasons()));
        }

        return projectComponent.getId();
    }

    @Override
    @SuppressWarnings("deprecation")
    public Optional<ProjectComponent> find(final ApplicationUser user, final long componentId)
    {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        // fromNullable turns a null result from the service, such as a missing component, into an
        // absent Optional instead of a null.
        final Optional<ProjectComponent> returnValue =
                Optional.fromNullable(projectComponentService.find(user, errorCollection, componentId));

        // Errors are logged but not thrown, so the caller gets an absent or present Optional and
        // cannot tell from the return value whether an error occurred.
        if (errorCollection.hasAnyErrors())
        {
            LOGGER.warn("Error while trying to find component with id %s.", componentId);
            LOGGER.warn("errors: %s", errorCollection.getErrors());
            LOGGER.warn("reasons: %s", errorCollection.getReasons());
        }

        return returnValue;
    }
}
