// Stand-in for the agile add-on's API: creates a project together with its board.
package com.atlassian.greenhopper.service.project;

import com.atlassian.greenhopper.project.ProjectType;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public interface ProjectService
{
    ServiceOutcome<Project> createProject(ApplicationUser user, String name, String key, String description,
                                          String leadUserName, String url, Long assigneeType, Long avatarId,
                                          ProjectType projectType);
}
