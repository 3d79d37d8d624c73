/*
 * Converts a host issue status into the plan's StatusData of id, name and status-category key.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.data.status;

import com.alnono.roadmap.common.extensions.info.InfoExtension;
import com.alnono.roadmap.common.extensions.workitems.StatusData;
import com.atlassian.jira.issue.status.Status;

/**
 * An issue's status as a plan reads it.
 */
public final class JiraIssueStatusData
{
    private JiraIssueStatusData()
    {
    }

    public static StatusData createInstance(final Status status, final InfoExtension jiraInfo, final String baseUrl)
    {
        // A status without a category gets a null category key instead of failing.
        return new StatusData(status.getId(), status.getName(), status.getStatusCategory() == null ? null : status.getStatusCategory().getKey());
    }
}
