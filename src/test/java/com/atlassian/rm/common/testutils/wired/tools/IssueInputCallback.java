/*
 * A hook that receives the IssueInputParameters to modify, passed into IssueUtils creation
 * methods.
 */
package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.issue.IssueInputParameters;

public interface IssueInputCallback {

  void apply(IssueInputParameters issueInputParameters);
}
