// Stand-in host: users from tables app_user (key to name) and cwd_user.
package standin.host.jira;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class StandinUserManager implements UserManager
{
    private static final String SELECT = "SELECT a.user_key, u.user_name FROM app_user a JOIN cwd_user u ON u.lower_user_name = a.lower_user_name ";

    @Override
    public ApplicationUser getUserByKey(final String userKey)
    {
        return userKey == null ? null : Sql.one(SELECT + "WHERE a.user_key = ?", rs -> new StandinUser(rs.getString(1), rs.getString(2)), userKey);
    }

    @Override
    public ApplicationUser getUserByName(final String userName)
    {
        return userName == null ? null : Sql.one(SELECT + "WHERE a.lower_user_name = ?", rs -> new StandinUser(rs.getString(1), rs.getString(2)), userName.toLowerCase());
    }

    @Override
    public Collection<Group> getAllGroups()
    {
        return new StandinGroupManager().getAllGroups();
    }

    @Override
    public Collection<ApplicationUser> getAllApplicationUsers()
    {
        return new ArrayList<ApplicationUser>(Sql.list(SELECT + "ORDER BY a.lower_user_name", rs -> new StandinUser(rs.getString(1), rs.getString(2))));
    }
}
