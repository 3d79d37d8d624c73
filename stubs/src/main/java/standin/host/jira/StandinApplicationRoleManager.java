// Stand-in host: the groups of the applications' roles, from table licenserolesgroup.
package standin.host.jira;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.application.ApplicationRoleManager;
import com.atlassian.jira.security.groups.GroupManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinApplicationRoleManager implements ApplicationRoleManager
{
    private final GroupManager groupManager;

    @Autowired
    public StandinApplicationRoleManager(final GroupManager groupManager)
    {
        this.groupManager = groupManager;
    }

    /**
     * The role's groups marked primary_group, that exist.
     */
    @Override
    public Set<Group> getDefaultGroups(final ApplicationKey key)
    {
        final Set<Group> groups = new LinkedHashSet<Group>();
        for (final String name : Sql.list("SELECT group_id FROM licenserolesgroup WHERE license_role_name = ? AND primary_group ORDER BY id",
                rs -> rs.getString(1), key.value()))
        {
            final Group group = groupManager.getGroup(name);
            if (group != null)
            {
                groups.add(group);
            }
        }
        return groups;
    }
}
