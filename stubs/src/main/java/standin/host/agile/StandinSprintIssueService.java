// Stand-in host: which sprint issues are in, kept as the sprint field's values. An issue is in at most one open
// sprint; the closed sprints it was in stay its history. Only a logged-in user moves issues.
package standin.host.agile;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintIssueService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class StandinSprintIssueService implements SprintIssueService
{
    private final StandinSprintManager sprintManager;
    private final StandinManagedCustomFieldsService managedCustomFieldsService;

    public StandinSprintIssueService(final StandinSprintManager sprintManager,
                                     final StandinManagedCustomFieldsService managedCustomFieldsService)
    {
        this.sprintManager = sprintManager;
        this.managedCustomFieldsService = managedCustomFieldsService;
    }

    @Override
    public ServiceResult moveIssuesToSprint(final ApplicationUser user, final Sprint sprint, final Set<Issue> issues)
    {
        return moveIssueIds(user, sprint, ids(issues));
    }

    @Override
    public ServiceResult moveIssuesToBacklog(final ApplicationUser user, final Set<Issue> issues)
    {
        return moveIssueIdsToBacklog(user, ids(issues));
    }

    @Override
    public ServiceOutcome<Collection<Sprint>> getSprintsForIssue(final ApplicationUser user, final Issue issue)
    {
        final List<Sprint> sprints = new ArrayList<Sprint>();
        for (final Long sprintId : AgileData.sprintIdsOfIssue(issue.getId(), sprintFieldId(), false))
        {
            sprints.add(AgileData.sprint(sprintId));
        }
        return ServiceOutcomeImpl.<Collection<Sprint>>ok(sprints);
    }

    ServiceResult moveIssueIds(final ApplicationUser user, final Sprint sprint, final List<Long> issueIds)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error("gh.sprint.issue.error.permission");
        }
        final ServiceOutcome<Sprint> target = sprintManager.getSprint(sprint.getId());
        if (target.isInvalid())
        {
            return target;
        }
        if (target.get().getState() == Sprint.State.CLOSED)
        {
            return ServiceOutcomeImpl.error("gh.sprint.issue.error.sprint.closed");
        }
        AgileData.removeFromOpenSprints(issueIds, sprintFieldId());
        AgileData.addToSprint(issueIds, sprintFieldId(), sprint.getId());
        return ServiceOutcomeImpl.ok(null);
    }

    ServiceResult moveIssueIdsToBacklog(final ApplicationUser user, final List<Long> issueIds)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error("gh.sprint.issue.error.permission");
        }
        AgileData.removeFromOpenSprints(issueIds, sprintFieldId());
        return ServiceOutcomeImpl.ok(null);
    }

    List<Long> issueIdsOf(final Sprint sprint)
    {
        return AgileData.issueIdsOfSprint(sprint.getId(), sprintFieldId());
    }

    private Long sprintFieldId()
    {
        return managedCustomFieldsService.getSprintCustomField().get().getIdAsLong();
    }

    private static List<Long> ids(final Set<Issue> issues)
    {
        final List<Long> ids = new ArrayList<Long>();
        for (final Issue issue : issues)
        {
            ids.add(issue.getId());
        }
        return ids;
    }
}
