// Stand-in for the agile add-on's API: collects the sprints (by id) of the issues a search finds, from the sprint field.
package com.atlassian.greenhopper.service.issue.callback;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.LinkedHashSet;
import java.util.Set;

import standin.host.agile.AgileData;

public class SprintIdCallback implements IssueDataCallback
{
    private final CustomField sprintField;
    private final boolean openSprintsOnly;
    private final Set<Long> sprintIds = new LinkedHashSet<Long>();

    /**
     * @param openSprintsOnly leave out closed sprints
     */
    public SprintIdCallback(final CustomField sprintField, final boolean openSprintsOnly)
    {
        this.sprintField = sprintField;
        this.openSprintsOnly = openSprintsOnly;
    }

    @Override
    public void issue(final Long issueId)
    {
        sprintIds.addAll(AgileData.sprintIdsOfIssue(issueId, sprintField.getIdAsLong(), openSprintsOnly));
    }

    public Set<Long> getSprintIds()
    {
        return sprintIds;
    }
}
