// Stand-in for the agile add-on's API: sprints by id or board, without permission checks.
package com.atlassian.greenhopper.service.sprint;

import com.atlassian.greenhopper.service.ServiceOutcome;

import java.util.Collection;
import java.util.Set;

public interface SprintManager
{
    /**
     * Errors with "gh.sprint.error.not.found" when there is no such sprint.
     */
    ServiceOutcome<Sprint> getSprint(long sprintId);

    ServiceOutcome<Collection<Sprint>> getSprintsForView(long rapidViewId, Set<Sprint.State> states);
}
