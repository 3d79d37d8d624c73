/*
 * Creates and finds project components through ProjectComponentService. Each call collects errors
 * in its own fresh SimpleErrorCollection and logs any errors and reasons at warn. create throws
 * IllegalStateException when the service returns no component. find turns a null result into an
 * absent Optional.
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

@Component("com.atlassian.rm.common.bridges.jira.component.ProjectComponentServiceBridgeCloud")
@SupportedVersions(all = true)
public class ProjectComponentServiceBridgeCloud implements ProjectComponentServiceBridge
{
    private final ProjectComponentService projectComponentService;
    private final Log LOGGER = Log.with(ProjectComponentServiceBridgeCloud.class);

    @Autowired
    ProjectComponentServiceBridgeCloud(ProjectComponentService projectComponentService)
    {
        this.projectComponentService = projectComponentService;
    }

    @Override
    public long create(ApplicationUser user, long projectId, String name)
    {
        // A new collection per call keeps errors from earlier calls out of this result.
        ErrorCollection errorCollection = new SimpleErrorCollection();

        // Passes no description and the calling user's name. user must be non-null because getName
        // is called on it.
        ProjectComponent projectComponent = projectComponentService.create(user, errorCollection,
            name,
            null,
            user.getName(),
            projectId,
            0L);

        // Errors are logged; if creation failed and returned null, an IllegalStateException
        // carrying the errors is thrown.
        if (errorCollection.hasAnyErrors())
        {
            LOGGER.warn("Error while trying to create component with name %s in project %s.", name, projectId);
            LOGGER.warn("errors: %s", errorCollection.getErrors());
            LOGGER.warn("reasons: %s", errorCollection.getReasons());
        }

        // Errors alone do not throw. A non-null component is returned even when errors were
        // logged.
        if (projectComponent == null)
        {
            // The message combines the field errors and the general error messages from the same
            // collection.
            throw new IllegalStateException("Could not create component with name " + name + " in project " + projectId
                + ": " + errorCollection.getErrors() + " " + errorCollection.getErrorMessages());
        }

        return projectComponent.getId();
    }

    @Override
    public Optional<ProjectComponent> find(ApplicationUser user, long componentId)
    {
        ErrorCollection errorCollection = new SimpleErrorCollection();
        // A null result from the service becomes Optional.absent(). Errors are only logged and
        // never thrown.
        Optional<ProjectComponent> returnValue = Optional.fromNullable(projectComponentService.find(user, errorCollection, componentId));

        if (errorCollection.hasAnyErrors())
        {
            LOGGER.warn("Error while trying to find component with id %s.", componentId);
            LOGGER.warn("errors: %s", errorCollection.getErrors());
            LOGGER.warn("reasons: %s", errorCollection.getReasons());
        }

        return returnValue;
    }
}
