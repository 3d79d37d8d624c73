// Stand-in for the agile add-on's API: which epic issues belong to.
package com.atlassian.greenhopper.service.issuelink;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

public interface EpicService
{
    ServiceResult addIssuesToEpic(ApplicationUser user, Issue epic, Set<Issue> issues);

    ServiceResult removeEpicFromIssues(ApplicationUser user, Set<Issue> issues);
}
