// Stand-in host: the agile add-on's sprints by id or board, without permission checks.
package standin.host.agile;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintManager;

import java.util.Collection;
import java.util.Set;

public class StandinSprintManager implements SprintManager
{
    static final String NOT_FOUND = "gh.sprint.error.not.found";

    @Override
    public ServiceOutcome<Sprint> getSprint(final long sprintId)
    {
        final Sprint sprint = AgileData.sprint(sprintId);
        return sprint == null ? ServiceOutcomeImpl.<Sprint>error(NOT_FOUND) : ServiceOutcomeImpl.ok(sprint);
    }

    @Override
    public ServiceOutcome<Collection<Sprint>> getSprintsForView(final long rapidViewId, final Set<Sprint.State> states)
    {
        return ServiceOutcomeImpl.<Collection<Sprint>>ok(AgileData.sprintsOfBoard(rapidViewId, states));
    }
}
