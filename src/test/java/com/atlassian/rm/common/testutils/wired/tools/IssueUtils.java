/*
 * Declares test helpers that fetch, create and close Jira issues, covering plain issues, subtasks,
 * stories and epics in a given project as a given user. Creation overloads add a parent id, fix
 * version and an IssueInputCallback for customising input parameters.
 */
package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public interface IssueUtils {

  Issue getIssue(ApplicationUser user, long issueId);

  /**
   * The IssueType here is this package's own type, not Jira's issue type class.
   */
  Issue createIssue(Project project, ApplicationUser user, IssueType issueType);

  Issue createIssue(Project project, ApplicationUser user, IssueType issueType, long parentIssueId);

  /**
   * The callback is given the IssueInputParameters, letting a caller set extra fields on the
   * issue.
   */
  Issue createIssue(Project project, ApplicationUser user, IssueType issueType, long parentIssueId, IssueInputCallback callback);

  /**
   *
   * @deprecated
   * use {@link IssueUtils#createIssue(Project, ApplicationUser, IssueType, long, IssueInputCallback)} instead.
   */
  @Deprecated
  Issue createIssue(Project project, ApplicationUser user, String issueTypeName, long parentIssueId, IssueInputCallback callback);

  Issue createSubtask(Project project, ApplicationUser user, long parentId) throws CreateException;

  /**
   * fixVersionId is a boxed Long, unlike the primitive parentId.
   */
  Issue createSubtask(Project project, ApplicationUser user, IssueType issueType, long parentId, Long fixVersionId, IssueInputCallback callback) throws CreateException;

  /**
   * Same as the overload above, but selects the issue type by name.
   */
  Issue createSubtask(Project project, ApplicationUser user, String issueTypeName, long parentId, Long fixVersionId, IssueInputCallback callback) throws CreateException;

  /**
   * Stories take a fix version by name rather than by id.
   */
  Issue createStory(Project project, ApplicationUser user, String fixVersionName) throws Exception;

  Issue createStory(Project project, ApplicationUser user, String fixVersionName, IssueInputCallback callback) throws Exception;


  Issue createEpic(Project project, ApplicationUser user) throws Exception;

  Issue createEpic(Project project, ApplicationUser user, IssueInputCallback callback) throws Exception;

  Status closeIssue(ApplicationUser user, final Issue issue);

  /**
   * Maps this package's IssueType to Jira's issue type object for the given project.
   */
  com.atlassian.jira.issue.issuetype.IssueType getIssueType(Project project, IssueType issueType);
}
