// Stand-in for the issue tracker's API: the addresses of the host's avatars.
package com.atlassian.jira.avatar;

import com.atlassian.jira.project.Project;

import java.net.URI;

public interface AvatarService
{
    URI getProjectAvatarURL(Project project, Avatar.Size size);
}
