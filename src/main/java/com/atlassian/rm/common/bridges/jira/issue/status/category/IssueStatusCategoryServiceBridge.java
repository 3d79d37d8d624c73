/*
 * Declares one call, taking no arguments, that returns all the categories as a single list.
 */
package com.atlassian.rm.common.bridges.jira.issue.status.category;

import java.util.List;

/**
 * The host's status categories.
 */
public interface IssueStatusCategoryServiceBridge
{
    List<IssueStatusCategory> getAllIssueStatusCategories();
}
