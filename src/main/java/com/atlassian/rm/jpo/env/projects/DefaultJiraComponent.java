/*
 * Holds the values of one project component exactly as given to the package-private constructor
 * and returns them unchanged from its getters; it has no logic of its own. Description and lead
 * are Optional, so a missing value is carried as absent rather than null. The assignee type is
 * kept as the raw long it was given.
 */
package com.atlassian.rm.jpo.env.projects;

import com.google.common.base.Optional;

/**
 * Represents a Jira project Component
 */
class DefaultJiraComponent implements JiraComponent
{
    private final long id;
    private final String name;
    private final Optional<String> description;
    private final long projectId;
    private final Optional<String> lead;
    private final long assigneeType;

    DefaultJiraComponent(long id, String name, Optional<String> description, long projectId, Optional<String> lead, long assigneeType)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.projectId = projectId;
        this.lead = lead;
        this.assigneeType = assigneeType;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public Optional<String> getLead()
    {
        return lead;
    }

    public long getAssigneeType()
    {
        return assigneeType;
    }
}
