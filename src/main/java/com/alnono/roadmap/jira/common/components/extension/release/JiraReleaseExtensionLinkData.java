/*
 * Holds a host version and its project, shaped for a release's link, and is built only through
 * createInstance from a Version, a Project and the AvatarService. The dates are stored as epoch
 * milliseconds, or null when the version has none. Within this class the fields are read only by
 * toString.
 */
package com.alnono.roadmap.jira.common.components.extension.release;

import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionLinkData;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

/**
 * A version a release is linked to: its id, name, dates, and its project's key, name and avatar.
 */
final class JiraReleaseExtensionLinkData implements ReleaseExtensionLinkData
{
    private final String id;
    private final String name;
    private final Long startDate;
    private final Long releaseDate;
    private final String projectKey;
    private final String projectName;
    private final String projectAvatarUrl;

    private JiraReleaseExtensionLinkData(final String id, final String name, final Long startDate, final Long releaseDate, final String projectKey,
            final String projectName, final String projectAvatarUrl)
    {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.releaseDate = releaseDate;
        this.projectKey = projectKey;
        this.projectName = projectName;
        this.projectAvatarUrl = projectAvatarUrl;
    }

    /**
     * The id comes from the caller, not from the version. A missing date stays null rather than
     * becoming 0, and the avatar URL is for the small size, turned into a string.
     */
    static ReleaseExtensionLinkData createInstance(final String id, final Version version, final Project project, final AvatarService avatarService)
    {
        return new JiraReleaseExtensionLinkData(id, version.getName(), version.getStartDate() == null ? null : version.getStartDate().getTime(),
                version.getReleaseDate() == null ? null : version.getReleaseDate().getTime(), project.getKey(), project.getName(),
                avatarService.getProjectAvatarURL(project, Avatar.Size.SMALL).toString());
    }

    @Override
    public String toString()
    {
        // A version without a release date prints "null" after the dash, for example "v1 ABC
        // (Name) 1500-null ...".
        return id + " " + projectKey + " (" + name + ") " + startDate + "-" + releaseDate + " " + projectName + " " + projectAvatarUrl;
    }
}
