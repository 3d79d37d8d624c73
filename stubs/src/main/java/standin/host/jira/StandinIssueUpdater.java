// Stand-in host: records that an issue changed by moving its update time (table jiraissue).
package standin.host.jira;

import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.issue.util.IssueUpdater;

import java.sql.Timestamp;

import org.springframework.stereotype.Component;

/**
 * The stand-in host keeps no change history, so no change items are written.
 */
@Component
public class StandinIssueUpdater implements IssueUpdater
{
    @Override
    public void doUpdate(final IssueUpdateBean issueUpdateBean, final boolean generateChangeItems)
    {
        Sql.update("UPDATE jiraissue SET updated = ? WHERE id = ?", new Timestamp(System.currentTimeMillis()),
                issueUpdateBean.getChangedIssue().getId());
    }
}
