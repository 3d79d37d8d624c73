// Stand-in for the issue tracker's API: the issue types of the instance.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.Collection;

public interface IssueTypeManager
{
    Collection<IssueType> getIssueTypes();

    /**
     * The issue type with the id, or null.
     */
    IssueType getIssueType(String id);
}
