// Stand-in host: its issue constants, from their tables.
package standin.host.jira;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinConstantsManager implements ConstantsManager
{
    private final IssueTypeManager issueTypeManager;

    @Autowired
    public StandinConstantsManager(final IssueTypeManager issueTypeManager)
    {
        this.issueTypeManager = issueTypeManager;
    }

    @Override
    public IssueType getIssueType(final String id)
    {
        return issueTypeManager.getIssueType(id);
    }
}
