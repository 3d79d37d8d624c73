/*
 * Gives the plan's data handlers a hierarchy lookup scoped to whoever is logged in. The
 * constructor builds one JiraIssueAccessor from the host managers, the search bridge, the info
 * extension, the agile accessor and the custom fields, and keeps it for the bean's lifetime.
 * retrieveFullHierarchy reads the current user from the authentication context on each call and
 * delegates with that user and the keys.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.data.hierarchy;

import com.alnono.roadmap.common.extensions.info.InfoExtension;
import com.alnono.roadmap.jira.common.components.agile.JiraAgileAccessor;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads linked issues with their sub-tasks and, through the host's issue index (its search), the stories of their
 * epics.
 */
@Component
public class LuceneJiraIssueAccessor
{
    private final JiraIssueAccessor issueAccessor;
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public LuceneJiraIssueAccessor(final IssueManager issueManager, final WorklogManager worklogManager,
            final SearchServiceBridgeProxy searchServiceBridgeProxy, final ApplicationProperties applicationProperties, final InfoExtension jiraInfo,
            final JiraAgileAccessor agileAccessor, final CustomFields customFields, final JiraAuthenticationContext authenticationContext)
    {
        this.authenticationContext = authenticationContext;
        // The inner accessor is created here rather than injected, and it is held only by this
        // component.
        issueAccessor = new JiraIssueAccessor(issueManager, worklogManager, searchServiceBridgeProxy, applicationProperties, jiraInfo, agileAccessor,
                customFields);
    }

    /**
     * As the current user sees them.
     */
    public IssueHierarchyResult retrieveFullHierarchy(final Collection<String> keys) throws Exception
    {
        // The user is read on each call, not at construction, because one instance of this
        // component serves calls from different users.
        return issueAccessor.retrieveFullHierarchy(authenticationContext.getUser(), keys);
    }
}
