package com.atlassian.rm.jpo.core.configuration;

import com.google.common.base.Optional;

/**
 * The plug-in's settings that an administrator makes for all plans.
 */
public final class Configuration
{
    private final Optional<Long> projectLimit;

    /**
     * An absent limit means the CONFIGURATION table has no row, or its PROJECT_LIMIT is NULL.
     */
    public Configuration(final Optional<Long> projectLimit)
    {
        this.projectLimit = projectLimit;
    }

    /**
     * The most projects a plan's issue sources may cover; absent when the administrator set none.
     */
    public Optional<Long> getProjectLimit()
    {
        return projectLimit;
    }
}
