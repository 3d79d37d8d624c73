// Stand-in host: a board's sprints as a user works with them (the user must see the board).
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.Page;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintQuery;
import com.atlassian.greenhopper.service.sprint.SprintService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.EnumSet;
import java.util.Set;

import org.joda.time.DateTime;

public class StandinSprintService implements SprintService
{
    private final StandinRapidViewService rapidViewService;
    private final StandinSprintManager sprintManager;
    private final StandinSprintIssueService sprintIssueService;

    public StandinSprintService(final StandinRapidViewService rapidViewService, final StandinSprintManager sprintManager,
                                final StandinSprintIssueService sprintIssueService)
    {
        this.rapidViewService = rapidViewService;
        this.sprintManager = sprintManager;
        this.sprintIssueService = sprintIssueService;
    }

    /**
     * A sprint without a name is named after its board and number; without a state it is a future one.
     */
    @Override
    public ServiceOutcome<Sprint> createSprint(final ApplicationUser user, final RapidView rapidView, final Sprint sprintData,
                                               final Set<Issue> issues)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<Sprint>(board.getErrors(), null);
        }
        if (!board.get().isSprintSupportEnabled())
        {
            return ServiceOutcomeImpl.error("gh.sprint.error.sprints.disabled");
        }
        final String name = sprintData.getName() != null ? sprintData.getName()
                : board.get().getName() + " Sprint " + (AgileData.sprintsOfBoard(rapidView.getId(), EnumSet.allOf(Sprint.State.class)).size() + 1);
        final long id = AgileData.insertSprint(Sprint.builder()
                .name(name)
                .rapidViewId(rapidView.getId())
                .state(sprintData.getState() != null ? sprintData.getState() : Sprint.State.FUTURE)
                .startDate(sprintData.getStartDate())
                .endDate(sprintData.getEndDate())
                .completeDate(sprintData.getCompleteDate())
                .build());
        final Sprint sprint = AgileData.sprint(id);
        if (issues != null && !issues.isEmpty())
        {
            final ServiceResult moved = sprintIssueService.moveIssuesToSprint(user, sprint, issues);
            if (moved.isInvalid())
            {
                return new ServiceOutcomeImpl<Sprint>(moved.getErrors(), null);
            }
        }
        return ServiceOutcomeImpl.ok(sprint);
    }

    /**
     * A closed sprint stays; an open one's issues move to the target sprint, or to the backlog.
     */
    @Override
    public ServiceResult deleteSprint(final ApplicationUser user, final Sprint sprint, final Sprint targetSprint)
    {
        final ServiceOutcome<Sprint> existing = visibleSprint(user, sprint.getId());
        if (existing.isInvalid())
        {
            return existing;
        }
        if (existing.get().getState() == Sprint.State.CLOSED)
        {
            return ServiceOutcomeImpl.error("gh.sprint.error.delete.closed");
        }
        final ServiceResult moved = targetSprint != null
                ? sprintIssueService.moveIssueIds(user, targetSprint, sprintIssueService.issueIdsOf(existing.get()))
                : sprintIssueService.moveIssueIdsToBacklog(user, sprintIssueService.issueIdsOf(existing.get()));
        if (moved.isInvalid())
        {
            return moved;
        }
        AgileData.deleteSprint(sprint.getId());
        return ServiceOutcomeImpl.ok(null);
    }

    @Override
    public ServiceOutcome<Page<Sprint>> getSprints(final ApplicationUser user, final RapidView rapidView, final PageRequest pageRequest,
                                                   final SprintQuery query)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<Page<Sprint>>(board.getErrors(), null);
        }
        final Set<Sprint.State> states = query.getStates() == null ? EnumSet.allOf(Sprint.State.class) : query.getStates();
        return ServiceOutcomeImpl.ok(new Page<Sprint>(StandinRapidViewService.page(AgileData.sprintsOfBoard(rapidView.getId(), states), pageRequest)));
    }

    /**
     * Values the sprint leaves out (null) stay as they are. Starting a sprint needs its start and end dates; a
     * closed sprint is not reopened; closing one without a complete date completes it now.
     */
    @Override
    public ServiceOutcome<Sprint> updateSprint(final ApplicationUser user, final Sprint sprint)
    {
        final ServiceOutcome<Sprint> existing = visibleSprint(user, sprint.getId());
        if (existing.isInvalid())
        {
            return existing;
        }
        final Sprint old = existing.get();
        final Sprint.State state = sprint.getState() != null ? sprint.getState() : old.getState();
        final DateTime startDate = sprint.getStartDate() != null ? sprint.getStartDate() : old.getStartDate();
        final DateTime endDate = sprint.getEndDate() != null ? sprint.getEndDate() : old.getEndDate();
        DateTime completeDate = sprint.getCompleteDate() != null ? sprint.getCompleteDate() : old.getCompleteDate();
        if (old.getState() == Sprint.State.CLOSED && state != Sprint.State.CLOSED)
        {
            return ServiceOutcomeImpl.error("gh.sprint.error.reopen.closed");
        }
        if (state != Sprint.State.FUTURE && (startDate == null || endDate == null))
        {
            return ServiceOutcomeImpl.error("gh.sprint.error.dates.required");
        }
        if (state == Sprint.State.CLOSED && completeDate == null)
        {
            completeDate = DateTime.now();
        }
        AgileData.updateSprint(Sprint.builder()
                .id(old.getId())
                .name(sprint.getName() != null ? sprint.getName() : old.getName())
                .rapidViewId(old.getRapidViewId())
                .state(state)
                .sequence(old.getSequence())
                .startDate(startDate)
                .endDate(endDate)
                .completeDate(completeDate)
                .build());
        return ServiceOutcomeImpl.ok(AgileData.sprint(old.getId()));
    }

    /**
     * Both sprints must be on one board.
     */
    @Override
    public ServiceResult swapSprints(final ApplicationUser user, final Sprint sprint1, final Sprint sprint2)
    {
        final ServiceOutcome<Sprint> first = visibleSprint(user, sprint1.getId());
        if (first.isInvalid())
        {
            return first;
        }
        final ServiceOutcome<Sprint> second = visibleSprint(user, sprint2.getId());
        if (second.isInvalid())
        {
            return second;
        }
        if (!first.get().getRapidViewId().equals(second.get().getRapidViewId()))
        {
            return ServiceOutcomeImpl.error("gh.sprint.error.swap.boards");
        }
        AgileData.swapSequences(first.get(), second.get());
        return ServiceOutcomeImpl.ok(null);
    }

    private ServiceOutcome<Sprint> visibleSprint(final ApplicationUser user, final Long sprintId)
    {
        final ServiceOutcome<Sprint> sprint = sprintManager.getSprint(sprintId);
        // Any logged-in user sees every sprint here. The agile add-on's sprint service also checks
        // that the user may see the sprint's board.
        if (sprint.isInvalid() || user != null)
        {
            return sprint;
        }
        return ServiceOutcomeImpl.error(StandinSprintManager.NOT_FOUND);
    }
}
