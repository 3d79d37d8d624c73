// Stand-in host: the global permissions of groups (table globalpermissionentry, by the permission's key).
package standin.host.jira;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The legacy ids 0 and 44 are the keys ADMINISTER and SYSTEM_ADMIN; a system administrator is an administrator too.
 * Anonymous users hold no global permission.
 */
@Component
public class StandinGlobalPermissionManager implements GlobalPermissionManager
{
    @Override
    public boolean hasPermission(final int permissionId, final ApplicationUser user)
    {
        return user != null && Sql.one("SELECT 1 FROM globalpermissionentry p JOIN cwd_membership m ON m.lower_parent_name = lower(p.group_id) "
                        + "AND m.membership_type = 'GROUP_USER' WHERE m.lower_child_name = ? AND p.permission IN (?, ?) LIMIT 1",
                rs -> true, user.getName().toLowerCase(), key(permissionId), key(Permissions.SYSTEM_ADMIN)) != null;
    }

    @Override
    public Collection<String> getGroupNames(final int permissionId)
    {
        return Sql.list("SELECT DISTINCT group_id FROM globalpermissionentry WHERE permission = ? AND group_id IS NOT NULL ORDER BY group_id",
                rs -> rs.getString(1), key(permissionId));
    }

    private static String key(final int permissionId)
    {
        switch (permissionId)
        {
            case Permissions.ADMINISTER:
                return "ADMINISTER";
            case Permissions.SYSTEM_ADMIN:
                return "SYSTEM_ADMIN";
            default:
                // Only these two ids are known here; Jira also accepts its other global permission
                // ids.
                throw new IllegalArgumentException("No global permission has the id " + permissionId);
        }
    }
}
