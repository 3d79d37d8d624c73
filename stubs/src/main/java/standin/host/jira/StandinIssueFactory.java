// Stand-in host: new, empty issues for a caller to fill in and store through the issue manager.
package standin.host.jira;

import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.MutableIssue;

import org.springframework.stereotype.Component;

@Component
public class StandinIssueFactory implements IssueFactory
{
    @Override
    public MutableIssue getIssue()
    {
        return new StandinIssue();
    }
}
