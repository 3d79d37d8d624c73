package com.atlassian.rm.jpo.env.projects;

import com.google.common.base.Optional;

/**
 * A version (release) of a project; dates in UTC milliseconds.
 */
public interface JiraVersion
{
    long getId();

    long getProjectId();

    String getName();

    /**
     * The version's place in its project's order.
     */
    Long getSequence();

    Optional<String> getDescription();

    Optional<Long> getStartDate();

    /**
     * Absent when the version has no release date; otherwise UTC milliseconds.
     */
    Optional<Long> getReleaseDate();
}
