/*
 * Archives and restores Jira projects by key on behalf of a user, running Jira's validate-then-act
 * sequence on ArchivedProjectService for each operation.
 */
package com.atlassian.rm.common.bridges.jira.project;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.archiving.ArchivedProjectService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.project.ArchivedProjectServiceBridge812")
@SupportedVersions(all = true)
public class ArchivedProjectServiceBridge812 implements ArchivedProjectServiceBridge
{
    @Override
    public void archiveProject(final ApplicationUser user, final String projectKey)
    {
        // The service is looked up from ComponentAccessor on each call instead of being injected,
        // so this component has no constructor dependencies.
        ArchivedProjectService archivedProjectService = ComponentAccessor.getComponent(ArchivedProjectService.class);
        // Validation must run first because archiveProject takes the validation result, which
        // carries the user and project key.
        archivedProjectService.archiveProject(archivedProjectService.validateArchiveProject(user, projectKey));
    }

    @Override
    public void restoreProject(final ApplicationUser user, final String projectKey)
    {
        ArchivedProjectService archivedProjectService = ComponentAccessor.getComponent(ArchivedProjectService.class);
        archivedProjectService.restoreProject(archivedProjectService.validateRestoreProject(user, projectKey));
    }
}
