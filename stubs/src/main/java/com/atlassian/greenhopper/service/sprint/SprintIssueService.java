// Stand-in for the agile add-on's API: which sprint issues are in.
package com.atlassian.greenhopper.service.sprint;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.Set;

public interface SprintIssueService
{
    ServiceResult moveIssuesToSprint(ApplicationUser user, Sprint sprint, Set<Issue> issues);

    ServiceResult moveIssuesToBacklog(ApplicationUser user, Set<Issue> issues);

    ServiceOutcome<Collection<Sprint>> getSprintsForIssue(ApplicationUser user, Issue issue);
}
