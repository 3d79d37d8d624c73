// Stand-in for the issue tracker's API: the categories of workflow statuses.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.category.StatusCategory;

import java.util.List;

public interface StatusCategoryManager
{
    List<StatusCategory> getStatusCategories();

    /**
     * The category with the name, or null.
     */
    StatusCategory getStatusCategoryByName(String name);
}
