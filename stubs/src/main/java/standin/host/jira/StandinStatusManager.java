// Stand-in host: the workflow statuses held in table issuestatus, in their order.
package standin.host.jira;

import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.status.Status;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class StandinStatusManager implements StatusManager
{
    @Override
    public Collection<Status> getStatuses()
    {
        return new ArrayList<Status>(Sql.list("SELECT " + StandinStatus.COLUMNS + " FROM issuestatus ORDER BY sequence, id",
                StandinStatus::new));
    }

    @Override
    public Status getStatus(final String id)
    {
        return Sql.one("SELECT " + StandinStatus.COLUMNS + " FROM issuestatus WHERE id = ?", StandinStatus::new, id);
    }
}
