/*
 * Declares a helper that runs a JQL query as a given user and returns the matching issues.
 */
package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface SearchUtils {
    List<Issue> performJqlSearch(ApplicationUser user, String jql) throws SearchException;
}
