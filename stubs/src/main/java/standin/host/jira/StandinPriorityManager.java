// Stand-in host: issue priorities in table priority.
package standin.host.jira;

import com.atlassian.jira.config.PriorityManager;
import com.atlassian.jira.issue.priority.Priority;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinPriorityManager implements PriorityManager
{
    @Override
    public List<Priority> getPriorities()
    {
        return Sql.list("SELECT id, pname FROM priority ORDER BY sequence", rs -> new StandinPriority(rs.getString(1), rs.getString(2)));
    }

    private static final class StandinPriority implements Priority
    {
        private final String id;
        private final String name;

        StandinPriority(final String id, final String name)
        {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public String getName()
        {
            return name;
        }
    }
}
