/*
 * A contract for test helpers that fetch, create and close issues as a given user in a project.
 * The overloads build on one another by adding a parent issue id, a local issue type or an
 * IssueInputCallback that can adjust the issue input. The subtask, story and epic variants declare
 * checked exceptions.
 */
package com.atlassian.rm.common.envtestutils.tools;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public interface IssueUtils
{
    Issue getIssue(ApplicationUser user, long issueId);
    Issue createIssue(Project project, ApplicationUser user, IssueType issueType);
    Issue createIssue(Project project, ApplicationUser user, IssueType issueType, long parentIssueId);
    Issue createIssue(Project project, ApplicationUser user, IssueType issueType, long parentIssueId, IssueInputCallback callback);
    /**
     * Deprecated overload that identifies the issue by name and withLabel instead of by a local
     * IssueType.
     */
    @Deprecated Issue createIssue(Project project, ApplicationUser user, String name, long withLabel, IssueInputCallback callback);
    Issue createSubtask(Project project, ApplicationUser user, long parentIssueId) throws CreateException;
    Issue createSubtask(Project project, ApplicationUser user, IssueType issueType, long parentIssueId, Long parentId, IssueInputCallback callback) throws CreateException;
    Issue createSubtask(Project project, ApplicationUser user, String name, long withLabel, Long parentId, IssueInputCallback callback) throws CreateException;
    Issue createStory(Project project, ApplicationUser user, String name) throws Exception;
    Issue createStory(Project project, ApplicationUser user, String name, IssueInputCallback cb) throws Exception;
    Issue createEpic(Project project, ApplicationUser user) throws Exception;
    Issue createEpic(Project project, ApplicationUser user, IssueInputCallback cb) throws Exception;
    Status closeIssue(ApplicationUser user, Issue issue);

    /**
     * Converts the local IssueType into the platform's issue type for the given project; the fully
     * qualified names keep apart two types that share a simple name.
     */
    com.atlassian.jira.issue.issuetype.IssueType getIssueType(Project project, com.atlassian.rm.common.envtestutils.tools.IssueType issueType);
}
