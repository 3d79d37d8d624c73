// Stand-in for the issue tracker's API: a version (release) of a project.
package com.atlassian.jira.project.version;

import com.atlassian.jira.project.Project;

import java.util.Date;

public interface Version
{
    Long getId();

    String getName();

    String getDescription();

    Date getStartDate();

    Date getReleaseDate();

    Project getProjectObject();

    Long getProjectId();

    /**
     * The version's place in its project's order.
     */
    Long getSequence();

    boolean isArchived();
}
