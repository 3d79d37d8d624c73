// Stand-in host: a sub-task's parent is an issue link of the host's sub-task link type (table issuelink).
package standin.host.jira;

import com.atlassian.jira.config.SubTaskManager;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.util.IssueUpdateBean;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinSubTaskManager implements SubTaskManager
{
    private static final String SUBTASK_LINK_TYPE = "(SELECT t.id FROM issuelinktype t WHERE t.pstyle = 'jira_subtask' ORDER BY t.id LIMIT 1)";

    private final IssueManager issueManager;

    @Autowired
    public StandinSubTaskManager(final IssueManager issueManager)
    {
        this.issueManager = issueManager;
    }

    /**
     * The new sub-task comes last among the parent's sub-tasks.
     */
    @Override
    public void createSubTaskIssueLink(final Issue parentIssue, final Issue subTaskIssue, final ApplicationUser remoteUser) throws CreateException
    {
        if (parentIssue == null || subTaskIssue == null)
        {
            throw new CreateException("A sub-task link needs a parent and a sub-task.");
        }
        if (parentOf(subTaskIssue) != null)
        {
            throw new CreateException("Issue " + subTaskIssue.getKey() + " already has a parent.");
        }
        Sql.update("INSERT INTO issuelink (linktype, source, destination, sequence) SELECT " + SUBTASK_LINK_TYPE + ", ?, ?, "
                        + "(SELECT COUNT(*) FROM issuelink l WHERE l.source = ? AND l.linktype = " + SUBTASK_LINK_TYPE + ")",
                parentIssue.getId(), subTaskIssue.getId(), parentIssue.getId());
    }

    @Override
    public IssueUpdateBean changeParent(final Issue subTask, final Issue parentIssue, final ApplicationUser currentUser)
            throws RemoveException, CreateException
    {
        if (parentOf(subTask) == null)
        {
            throw new RemoveException("Issue " + subTask.getKey() + " is not a sub-task.");
        }
        Sql.update("DELETE FROM issuelink WHERE destination = ? AND linktype = " + SUBTASK_LINK_TYPE, subTask.getId());
        createSubTaskIssueLink(parentIssue, subTask, currentUser);
        return new IssueUpdateBean(issueManager.getIssueObject(subTask.getId()));
    }

    private static Long parentOf(final Issue subTask)
    {
        return Sql.one("SELECT source FROM issuelink WHERE destination = ? AND linktype = " + SUBTASK_LINK_TYPE, rs -> rs.getLong(1), subTask.getId());
    }
}
