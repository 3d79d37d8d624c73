/*
 * Declares the getters of a read-only project component, with Optionals for description and lead.
 */
package com.atlassian.rm.jpo.env.projects;

import com.google.common.base.Optional;

/**
 * A component of a project.
 */
public interface JiraComponent
{
    long getId();

    String getName();

    Optional<String> getDescription();

    long getProjectId();

    Optional<String> getLead();

    long getAssigneeType();
}
