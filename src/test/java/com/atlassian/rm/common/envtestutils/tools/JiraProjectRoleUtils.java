/*
 * Adds a group to, or removes a group from, a named project role within one project through
 * ProjectRoleService. Both methods look up the role by name and wrap the single group name in a
 * set. They then pass it with the group role-actor type, so the service treats the strings as
 * group names.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.bc.projectroles.ProjectRoleService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.common.collect.Sets;

import java.util.Collection;

public class JiraProjectRoleUtils implements ProjectRoleUtils
{
    private final ProjectRoleService projectRoleService;

    /**
     * Constructor.
     *
     * @param projectRoleService project role service
     */
    public JiraProjectRoleUtils(final ProjectRoleService projectRoleService)
    {
        this.projectRoleService = projectRoleService;
    }

    @Override
    public void removeGroupFromRole(final String groupName, final String roleName, final Project project)
    {
        final ErrorCollection getRolesErrors = new SimpleErrorCollection();
        // The role is found by name alone; the project only matters for the actor change below.
        final ProjectRole usersRole = projectRoleService.getProjectRoleByName(roleName, getRolesErrors);

        // A one-element set, since the service takes a collection of actor names.
        final Collection<String> usersGroup = Sets.newHashSet(groupName);
        final ErrorCollection removeActorsErrors = new SimpleErrorCollection();
        // The "atlassian-group-role-actor" type marks the names in the set as groups.
        projectRoleService.removeActorsFromProjectRole(usersGroup, usersRole, project, "atlassian-group-role-actor", removeActorsErrors);
    }

    @Override
    public void addGroupToRole(final String groupName, final String roleName, final Project project)
    {
        final ErrorCollection getRolesErrors = new SimpleErrorCollection();
        final ProjectRole usersRole = projectRoleService.getProjectRoleByName(roleName, getRolesErrors);

        final ErrorCollection addActorsErrors = new SimpleErrorCollection();
        final Collection<String> adminsGroup = Sets.newHashSet(groupName);
        // Same actor type as in removeGroupFromRole, so the name is added as a group actor of the
        // role in this project only.
        projectRoleService.addActorsToProjectRole(adminsGroup, usersRole, project, "atlassian-group-role-actor", addActorsErrors);
    }
}
