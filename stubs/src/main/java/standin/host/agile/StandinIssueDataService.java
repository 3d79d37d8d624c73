// Stand-in host: issue searches that hand each found issue to a callback; the stand-in host has no issue security,
// so overriding it changes nothing.
package standin.host.agile;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.issue.IssueDataService;
import com.atlassian.greenhopper.service.issue.callback.IssueDataCallback;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

import java.util.List;

import standin.host.jira.StandinJql;

public class StandinIssueDataService implements IssueDataService
{
    @Override
    public ServiceOutcome<Void> findOverrideSecurity(final ApplicationUser user, final Query query, final IssueDataCallback callback)
    {
        final List<Long> issueIds;
        try
        {
            issueIds = StandinJql.issueIds(query);
        }
        catch (final IllegalArgumentException e)
        {
            return ServiceOutcomeImpl.error("gh.issue.data.error.query");
        }
        for (final Long issueId : issueIds)
        {
            callback.issue(issueId);
        }
        return ServiceOutcomeImpl.ok(null);
    }
}
