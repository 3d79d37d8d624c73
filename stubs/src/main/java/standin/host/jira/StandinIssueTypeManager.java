// Stand-in host: the issue types held in table issuetype, in their order.
package standin.host.jira;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class StandinIssueTypeManager implements IssueTypeManager
{
    @Override
    public Collection<IssueType> getIssueTypes()
    {
        return StandinIssueType.all();
    }

    @Override
    public IssueType getIssueType(final String id)
    {
        return Sql.one("SELECT " + StandinIssueType.COLUMNS + " FROM issuetype WHERE id = ?", StandinIssueType::new, id);
    }
}
