package com.atlassian.rm.teams.customfields.team.visibility;

import com.atlassian.jira.issue.Issue;

import org.springframework.stereotype.Component;

/**
 * Who sees the Team field is who sees the issue (the host checks that). A sub-task's team is its parent's, so it is
 * set on the parent.
 */
@Component("com.atlassian.rm.teams.customfields.team.visibility.TeamFieldVisibilityService")
public class TeamFieldVisibilityService
{
    /**
     * This is always true. Who may view the issue, and with it the field, is checked by the host.
     */
    public boolean isViewable()
    {
        return true;
    }

    public boolean isEditable(final Issue issue)
    {
        return getEditableReason(issue) == TeamFieldEditableReason.EDITABLE;
    }

    public TeamFieldEditableReason getEditableReason(final Issue issue)
    {
        // Only whether the issue is a sub-task decides this.
        return issue.isSubTask() ? TeamFieldEditableReason.SUBTASK_USES_PARENT_TEAM : TeamFieldEditableReason.EDITABLE;
    }
}
