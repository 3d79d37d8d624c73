/*
 * A contract for adding a group to a named project role in a project, or removing it.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.project.Project;

public interface ProjectRoleUtils
{
    void removeGroupFromRole(String projectRole, String groupId, Project project);
    void addGroupToRole(String projectRole, String groupId, Project project);
}
