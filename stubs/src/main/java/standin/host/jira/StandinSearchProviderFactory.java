// Stand-in host: the host's index searchers; the stand-in holds one index, the issue index ("issues").
package standin.host.jira;

import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.search.SearchProviderFactory;

import java.util.function.Supplier;

import org.apache.lucene.search.IndexSearcher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinSearchProviderFactory implements SearchProviderFactory
{
    private static final String ISSUE_INDEX = "issues";

    private final IssueIndexManager issueIndexManager;

    @Autowired
    public StandinSearchProviderFactory(final IssueIndexManager issueIndexManager)
    {
        this.issueIndexManager = issueIndexManager;
    }

    @Override
    public Supplier<IndexSearcher> getSearcher(final String searcherName)
    {
        // Only the issue index exists here; Jira also serves comment, change-history and worklog
        // searchers by name.
        if (!ISSUE_INDEX.equals(searcherName))
        {
            throw new IllegalArgumentException("No index named " + searcherName);
        }
        return issueIndexManager::getIssueSearcher;
    }
}
