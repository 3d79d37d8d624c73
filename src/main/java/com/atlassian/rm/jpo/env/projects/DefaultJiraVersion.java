/*
 * Holds the values of one project version exactly as passed to the package-private constructor and
 * returns them unchanged from the getters. Start and release dates are Optional longs, and the
 * constructor parameter names mark them as UTC milliseconds.
 */
package com.atlassian.rm.jpo.env.projects;

import com.google.common.base.Optional;

/**
 * Represents a jira project version
 */
class DefaultJiraVersion implements JiraVersion
{
    private final long id;
    private final String name;
    /**
     * Stored boxed, but getProjectId unboxes it, so a null projectId makes that getter throw
     * NullPointerException.
     */
    private final Long projectId;
    /**
     * Returned boxed by getSequence, so a null sequence reaches callers as null.
     */
    private final Long sequence;
    private final Optional<String> description;
    private final Optional<Long> startDate;
    private final Optional<Long> releaseDate;

    DefaultJiraVersion(
            final long id,
            final String name,
            final Long projectId,
            final Long sequence,
            final Optional<String> description,
            final Optional<Long> startDateUtcMillis,
            final Optional<Long> releaseDateUtcMillis)
    {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.description = description;
        this.projectId = projectId;
        this.startDate = startDateUtcMillis;
        this.releaseDate = releaseDateUtcMillis;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public long getProjectId()
    {
        return projectId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public Long getSequence()
    {
        return sequence;
    }

    @Override
    public Optional<String> getDescription()
    {
        return description;
    }

    @Override
    public Optional<Long> getStartDate()
    {
        return startDate;
    }

    @Override
    public Optional<Long> getReleaseDate()
    {
        return releaseDate;
    }

}
