package com.atlassian.rm.common.bridges.jira.component;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.base.Optional;

/**
 * Creates and finds components of the host's projects.
 */
public interface ProjectComponentServiceBridge
{
    /**
     * Creates a component led by the user and gives its id.
     */
    long create(ApplicationUser user, long projectId, String name);

    /**
     * Absent when the host returns no component for this user and id.
     */
    Optional<ProjectComponent> find(ApplicationUser user, long componentId);
}
