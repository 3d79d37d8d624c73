/*
 * Archives or restores one issue by key for a given user through Jira's archived-issue service.
 * Each method validates first and hands the validation result straight to the matching action, so
 * the action call always follows its own validation.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.archiving.ArchivedIssueService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.ArchivedIssueServiceBridge812")
@SupportedVersions(all = true)
public class ArchivedIssueServiceBridge812 implements ArchivedIssueServiceBridge
{

    @Override
    public void archiveIssue(ApplicationUser user, String issueKey)
    {
        // The service is fetched from the component registry on each call instead of being
        // injected.
        ArchivedIssueService archivedIssueService = ComponentAccessor.getComponent(ArchivedIssueService.class);
        archivedIssueService.archiveIssue(archivedIssueService.validateArchiveIssue(user, issueKey, false));
    }

    @Override
    public void restoreIssue(ApplicationUser user, String issueKey)
    {
        ArchivedIssueService archivedIssueService = ComponentAccessor.getComponent(ArchivedIssueService.class);
        archivedIssueService.restoreIssue(archivedIssueService.validateRestoreIssue(user, issueKey, false));
    }
}
