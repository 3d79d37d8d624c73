// Stand-in for the issue tracker's API: the values of a version to create, or of one to change.
package com.atlassian.jira.bc.project.version;

import com.atlassian.jira.project.version.Version;

import java.util.Date;

public class VersionBuilder
{
    private final Version version;
    private Long projectId;
    private String name;
    private String description;
    private Date startDate;
    private Date releaseDate;
    private Long scheduleAfterVersion;

    public VersionBuilder()
    {
        this.version = null;
    }

    /**
     * A builder for a change of the version, starting from its current values.
     */
    public VersionBuilder(final Version version)
    {
        this.version = version;
        this.projectId = version.getProjectObject().getId();
        this.name = version.getName();
        this.description = version.getDescription();
        this.startDate = version.getStartDate();
        this.releaseDate = version.getReleaseDate();
    }

    public VersionBuilder projectId(final Long projectId)
    {
        this.projectId = projectId;
        return this;
    }

    public VersionBuilder name(final String name)
    {
        this.name = name;
        return this;
    }

    public VersionBuilder description(final String description)
    {
        this.description = description;
        return this;
    }

    public VersionBuilder startDate(final Date startDate)
    {
        this.startDate = startDate;
        return this;
    }

    public VersionBuilder releaseDate(final Date releaseDate)
    {
        this.releaseDate = releaseDate;
        return this;
    }

    public VersionBuilder scheduleAfterVersion(final Long scheduleAfterVersion)
    {
        this.scheduleAfterVersion = scheduleAfterVersion;
        return this;
    }

    /**
     * The version being changed; null for a new one.
     */
    public Version getVersion()
    {
        return version;
    }

    public Long getProjectId()
    {
        return projectId;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getReleaseDate()
    {
        return releaseDate;
    }

    public Long getScheduleAfterVersion()
    {
        return scheduleAfterVersion;
    }
}
