// Stand-in host: the issue types the agile add-on manages; each is created in the host's issuetype table when missing.
package standin.host.agile;

import com.atlassian.greenhopper.api.issuetype.ManagedIssueTypesService;
import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceOutcomeImpl;
import com.atlassian.jira.issue.issuetype.IssueType;

import standin.host.jira.Sql;
import standin.host.jira.StandinIssueType;

public class StandinManagedIssueTypesService implements ManagedIssueTypesService
{
    @Override
    public ServiceOutcome<IssueType> getStoryIssueType()
    {
        return ServiceOutcomeImpl.<IssueType>ok(issueType("Story"));
    }

    @Override
    public ServiceOutcome<IssueType> getEpicIssueType()
    {
        return ServiceOutcomeImpl.<IssueType>ok(issueType("Epic"));
    }

    private static synchronized StandinIssueType issueType(final String name)
    {
        final StandinIssueType issueType = StandinIssueType.byName(name);
        if (issueType != null)
        {
            return issueType;
        }
        Sql.update("INSERT INTO issuetype (id, sequence, pname) SELECT CAST(COALESCE(MAX(CASE WHEN id ~ '^[0-9]+$' THEN CAST(id AS BIGINT) END), 9999) + 1 AS VARCHAR), "
                + "COALESCE(MAX(sequence), 0) + 1, ? FROM issuetype", name);
        return StandinIssueType.byName(name);
    }
}
