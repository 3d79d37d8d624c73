// Stand-in host: work logged on issues, in table worklog.
package standin.host.jira;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinWorklogManager implements WorklogManager
{
    @Override
    public List<Worklog> getByIssue(final Issue issue)
    {
        return Sql.list("SELECT timeworked FROM worklog WHERE issueid = ? ORDER BY startdate, id", rs ->
        {
            final long timeWorked = rs.getLong(1);
            // Only the time worked is kept; Jira's worklogs also carry author, dates and comment.
            return (Worklog) () -> timeWorked;
        }, issue.getId());
    }
}
