// Stand-in host: saved filters, read without permission checks.
package standin.host.jira;

import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchRequestManager;

import org.springframework.stereotype.Component;

@Component
public class StandinSearchRequestManager implements SearchRequestManager
{
    @Override
    public SearchRequest getSearchRequestById(final Long id)
    {
        return id == null ? null : Sql.one("SELECT id, filtername, reqcontent FROM searchrequest WHERE id = ?", StandinSearchRequest::new, id);
    }
}
