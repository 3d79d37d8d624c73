package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.project.Project;

public interface ProjectRoleUtils {
    /**
     * Removes the specified group from the specified project role.
     * @param roleName name of role
     * @param groupName group to remove from role
     * @param project project of the role
     */
    void removeGroupFromRole(final String roleName, final String groupName, final Project project);

    /**
     * Adds the specified group to specified role in project
     * @param roleName name of role
     * @param groupName group name
     * @param project project object
     */
    void addGroupToRole(final String roleName, final String groupName, final Project project);
}
