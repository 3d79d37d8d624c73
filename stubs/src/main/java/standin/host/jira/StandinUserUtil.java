// Stand-in host: group membership (table cwd_membership) and the system administrators (table globalpermissionentry).
package standin.host.jira;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserUtil;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinUserUtil implements UserUtil
{
    private final GroupManager groupManager;

    @Autowired
    public StandinUserUtil(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    @Override
    public void addUserToGroup(final Group group, final ApplicationUser userToAdd)
    {
        groupManager.addUserToGroup(userToAdd, group);
    }

    @Override
    public void removeUserFromGroup(final Group group, final ApplicationUser userToRemove)
    {
        Sql.update("DELETE FROM cwd_membership WHERE lower_parent_name = ? AND lower_child_name = ? AND membership_type = 'GROUP_USER'",
                group.getName().toLowerCase(), userToRemove.getName().toLowerCase());
    }

    @Override
    public Collection<ApplicationUser> getJiraSystemAdministrators()
    {
        return Sql.list("SELECT DISTINCT a.user_key, u.user_name, u.lower_user_name FROM globalpermissionentry p "
                        + "JOIN cwd_membership m ON m.lower_parent_name = lower(p.group_id) AND m.membership_type = 'GROUP_USER' "
                        + "JOIN cwd_user u ON u.lower_user_name = m.lower_child_name AND u.active "
                        + "JOIN app_user a ON a.lower_user_name = u.lower_user_name "
                        + "WHERE p.permission = 'SYSTEM_ADMIN' ORDER BY u.lower_user_name",
                rs -> new StandinUser(rs.getString(1), rs.getString(2)));
    }
}
