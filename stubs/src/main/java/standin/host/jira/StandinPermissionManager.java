// Stand-in host: project permissions from the project's permission scheme (tables schemepermissions,
// nodeassociation, projectroleactor, cwd_membership).
package standin.host.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

/**
 * A project uses the permission scheme associated with it, else the default scheme 0. A grant reaches a user as
 * 'group' (the user's group, or every logged-in user when the group is empty), 'user' (the user's key) or
 * 'projectrole' (the user, or a group of the user, is an actor of the role in the project). Anonymous users have
 * no permissions.
 */
@Component
public class StandinPermissionManager implements PermissionManager
{
    static final String SCHEME_OF_PROJECT = "COALESCE((SELECT n.sink_node_id FROM nodeassociation n WHERE n.source_node_id = ? "
            + "AND n.source_node_entity = 'Project' AND n.sink_node_entity = 'PermissionScheme' AND n.association_type = 'ProjectScheme'), 0)";

    private static final String GROUPS_OF_USER = "SELECT m.lower_parent_name FROM cwd_membership m WHERE m.membership_type = 'GROUP_USER' AND m.lower_child_name = ?";

    @Override
    public boolean hasPermission(final ProjectPermissionKey permissionKey, final Project project, final ApplicationUser user)
    {
        // In Jira a public grant also reaches anonymous users; here a null user is denied
        // everything.
        if (user == null || project == null)
        {
            return false;
        }
        final String userName = user.getName().toLowerCase();
        // Only group, user and projectrole grants count; Jira also honours reporter, assignee and
        // project lead grants.
        final Long grant = Sql.one("SELECT p.id FROM schemepermissions p WHERE p.scheme = " + SCHEME_OF_PROJECT + " AND p.permission_key = ? AND ("
                        + "(p.perm_type = 'group' AND (p.perm_parameter IS NULL OR lower(p.perm_parameter) IN (" + GROUPS_OF_USER + "))) "
                        + "OR (p.perm_type = 'user' AND p.perm_parameter = ?) "
                        + "OR (p.perm_type = 'projectrole' AND EXISTS (SELECT 1 FROM projectroleactor a WHERE a.pid = ? "
                        + "AND CAST(a.projectroleid AS VARCHAR) = p.perm_parameter AND ("
                        + "(a.roletype = 'atlassian-user-role-actor' AND a.roletypeparameter = ?) "
                        + "OR (a.roletype = 'atlassian-group-role-actor' AND lower(a.roletypeparameter) IN (" + GROUPS_OF_USER + ")))))) LIMIT 1",
                rs -> rs.getLong(1),
                project.getId(), permissionKey.permissionKey(), userName, user.getKey(), project.getId(), user.getKey(), userName);
        return grant != null;
    }

    @Override
    public boolean hasPermission(final int permissionId, final Project project, final ApplicationUser user)
    {
        return hasPermission(projectPermission(permissionId), project, user);
    }

    @Override
    public boolean hasPermission(final int permissionId, final Issue issue, final ApplicationUser user)
    {
        return issue != null && hasPermission(permissionId, issue.getProjectObject(), user);
    }

    private static ProjectPermissionKey projectPermission(final int permissionId)
    {
        switch (permissionId)
        {
            case Permissions.BROWSE:
                return ProjectPermissions.BROWSE_PROJECTS;
            case Permissions.CREATE_ISSUE:
                return ProjectPermissions.CREATE_ISSUES;
            case Permissions.RESOLVE_ISSUE:
                return ProjectPermissions.RESOLVE_ISSUES;
            default:
                throw new IllegalArgumentException("No project permission has the id " + permissionId);
        }
    }

    @Override
    public boolean hasPermission(final ProjectPermissionKey permissionKey, final Issue issue, final ApplicationUser user)
    {
        return issue != null && hasPermission(permissionKey, issue.getProjectObject(), user);
    }
}
