package com.atlassian.rm.teams.customfields.team.visibility;

/**
 * Whether an issue's team may be set; only EDITABLE allows it.
 */
public enum TeamFieldEditableReason
{
    /**
     * A sub-task takes its parent's team, so it can't set its own.
     */
    EDITABLE, SUBTASK_USES_PARENT_TEAM
}
