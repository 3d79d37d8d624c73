// Stand-in for the agile add-on's API: a board's sprints as a user works with them.
package com.atlassian.greenhopper.service.sprint;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.Page;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

public interface SprintService
{
    ServiceOutcome<Sprint> createSprint(ApplicationUser user, RapidView rapidView, Sprint sprintData, Set<Issue> issues);

    /**
     * Deletes the sprint; its issues move to the target sprint, or to the backlog when it is null.
     */
    ServiceResult deleteSprint(ApplicationUser user, Sprint sprint, Sprint targetSprint);

    ServiceOutcome<Page<Sprint>> getSprints(ApplicationUser user, RapidView rapidView, PageRequest pageRequest, SprintQuery query);

    ServiceOutcome<Sprint> updateSprint(ApplicationUser user, Sprint sprint);

    /**
     * Swaps the two sprints' places in their board's order.
     */
    ServiceResult swapSprints(ApplicationUser user, Sprint sprint1, Sprint sprint2);
}
