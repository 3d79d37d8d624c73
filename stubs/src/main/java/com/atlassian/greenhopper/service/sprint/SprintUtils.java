// Stand-in for the agile add-on's API: sprint helpers.
package com.atlassian.greenhopper.service.sprint;

import com.atlassian.greenhopper.service.ServiceOutcome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class SprintUtils
{
    public static final Comparator<Sprint> SPRINT_BYDATE_COMPARATOR = SprintComparators.SPRINT_BYDATE_COMPARATOR;

    private SprintUtils()
    {
    }

    /**
     * The sprints with these ids; ids without a sprint are left out.
     */
    public static Collection<Sprint> getSprintsForIds(final SprintManager sprintManager, final Collection<Long> ids)
    {
        final List<Sprint> sprints = new ArrayList<Sprint>();
        for (final Long id : ids)
        {
            final ServiceOutcome<Sprint> outcome = sprintManager.getSprint(id);
            if (outcome.isValid())
            {
                sprints.add(outcome.get());
            }
        }
        return sprints;
    }
}
