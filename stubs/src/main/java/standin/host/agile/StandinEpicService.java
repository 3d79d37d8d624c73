// Stand-in host: which epic issues belong to: a link of the epic link type from the epic to each issue. An issue
// belongs to one epic at most, an epic to none; only an issue of the epic type is an epic. Only a logged-in user
// changes epics.
package standin.host.agile;

import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.issuelink.EpicService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

import standin.host.jira.Sql;

public class StandinEpicService implements EpicService
{
    private final StandinEpicLinkTypeService epicLinkTypeService;
    private final StandinManagedIssueTypesService managedIssueTypesService;

    public StandinEpicService(final StandinEpicLinkTypeService epicLinkTypeService,
                              final StandinManagedIssueTypesService managedIssueTypesService)
    {
        this.epicLinkTypeService = epicLinkTypeService;
        this.managedIssueTypesService = managedIssueTypesService;
    }

    @Override
    public ServiceResult addIssuesToEpic(final ApplicationUser user, final Issue epic, final Set<Issue> issues)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error("gh.epic.error.permission");
        }
        if (!isEpic(epic))
        {
            return ServiceOutcomeImpl.error("gh.epic.error.not.epic");
        }
        for (final Issue issue : issues)
        {
            if (isEpic(issue))
            {
                return ServiceOutcomeImpl.error("gh.epic.error.epic.in.epic");
            }
        }
        final Long linkType = epicLinkTypeService.getOrCreateEpicLinkType().getId();
        for (final Issue issue : issues)
        {
            Sql.update("DELETE FROM issuelink WHERE linktype = ? AND destination = ?", linkType, issue.getId());
            Sql.update("INSERT INTO issuelink (linktype, source, destination, sequence) SELECT ?, ?, ?, COUNT(*) FROM issuelink "
                    + "WHERE linktype = ? AND source = ?", linkType, epic.getId(), issue.getId(), linkType, epic.getId());
        }
        return ServiceOutcomeImpl.ok(null);
    }

    @Override
    public ServiceResult removeEpicFromIssues(final ApplicationUser user, final Set<Issue> issues)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error("gh.epic.error.permission");
        }
        final Long linkType = epicLinkTypeService.getOrCreateEpicLinkType().getId();
        for (final Issue issue : issues)
        {
            Sql.update("DELETE FROM issuelink WHERE linktype = ? AND destination = ?", linkType, issue.getId());
        }
        return ServiceOutcomeImpl.ok(null);
    }

    private boolean isEpic(final Issue issue)
    {
        final String issueTypeId = Sql.one("SELECT issuetype FROM jiraissue WHERE id = ?", rs -> rs.getString(1), issue.getId());
        return managedIssueTypesService.getEpicIssueType().get().getId().equals(issueTypeId);
    }
}
