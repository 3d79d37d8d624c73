/*
 * Lists every Jira status category as the bridge's own IssueStatusCategory values. Each category
 * from the status category manager is copied field by field into a DefaultIssueStatusCategory,
 * keeping the manager's order.
 */
package com.atlassian.rm.common.bridges.jira.issue.status.category;

import com.atlassian.jira.config.StatusCategoryManager;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Function;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.status.category.IssueStatusCategoryServiceBridge812")
@SupportedVersions(all = true)
class IssueStatusCategoryServiceBridge812 implements IssueStatusCategoryServiceBridge
{
    /**
     * Guava function wrapping the static converter, applied through a method reference in the
     * stream below.
     */
    private static final Function<StatusCategory, IssueStatusCategory> TO_BRIDGE = statusCategory -> toIssueStatusCategory(statusCategory);

    private final StatusCategoryManager statusCategoryManager;

    @Autowired
    public IssueStatusCategoryServiceBridge812(final StatusCategoryManager statusCategoryManager)
    {
        this.statusCategoryManager = statusCategoryManager;
    }

    @Override
    public List<IssueStatusCategory> getAllIssueStatusCategories()
    {
        return statusCategoryManager.getStatusCategories().stream()
                .map(TO_BRIDGE::apply)
                .collect(Collectors.toList());
    }

    private static IssueStatusCategory toIssueStatusCategory(final StatusCategory statusCategory)
    {
        // Copies ID, key, name, primary alias and colour name, in the constructor's argument
        // order.
        return new DefaultIssueStatusCategory(statusCategory.getId(),
                statusCategory.getKey(),
                statusCategory.getName(),
                statusCategory.getPrimaryAlias(),
                statusCategory.getColorName());
    }
}
