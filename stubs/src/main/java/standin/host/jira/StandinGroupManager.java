// Stand-in host: groups from tables cwd_group and cwd_membership.
package standin.host.jira;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

@Component
public class StandinGroupManager implements GroupManager
{
    @Override
    public Collection<Group> getGroupsForUser(final ApplicationUser user)
    {
        if (user == null)
        {
            return Collections.emptyList();
        }
        return Sql.list("SELECT g.group_name FROM cwd_group g JOIN cwd_membership m ON m.lower_parent_name = g.lower_group_name "
                        + "WHERE m.membership_type = 'GROUP_USER' AND m.lower_child_name = ? ORDER BY g.lower_group_name",
                rs -> group(rs.getString(1)), user.getName().toLowerCase());
    }

    @Override
    public Collection<Group> getAllGroups()
    {
        return Sql.list("SELECT group_name FROM cwd_group ORDER BY lower_group_name", rs -> group(rs.getString(1)));
    }

    @Override
    public Group getGroup(final String groupName)
    {
        return groupName == null ? null : Sql.one("SELECT group_name FROM cwd_group WHERE lower_group_name = ?", rs -> group(rs.getString(1)), groupName.toLowerCase());
    }

    @Override
    public void addUserToGroup(final ApplicationUser user, final Group group)
    {
        // The stub checks neither that the group nor the user exists; Jira's manager throws when
        // either is not found.
        Sql.update("INSERT INTO cwd_membership (lower_parent_name, lower_child_name, membership_type) VALUES (?, ?, 'GROUP_USER') "
                + "ON CONFLICT DO NOTHING", group.getName().toLowerCase(), user.getName().toLowerCase());
    }

    private static Group group(final String name)
    {
        return () -> name;
    }
}
