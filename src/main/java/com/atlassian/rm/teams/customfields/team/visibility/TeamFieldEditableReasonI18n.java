/*
 * Spring component mapping a TeamFieldEditableReason to fixed English text. Only
 * SUBTASK_USES_PARENT_TEAM has a message; any other value, e.g. EDITABLE, returns "No message for
 * TeamFieldEditableReason 'EDITABLE'", and a null reason throws NullPointerException at the
 * switch.
 */
package com.atlassian.rm.teams.customfields.team.visibility;

import org.springframework.stereotype.Component;

/**
 * The message that tells why an issue's team can not be set.
 */
@Component("com.atlassian.rm.teams.customfields.team.visibility.TeamFieldEditableReasonI18n")
public class TeamFieldEditableReasonI18n
{
    public String getI18nMessage(final TeamFieldEditableReason reason)
    {
        switch (reason)
        {
            case SUBTASK_USES_PARENT_TEAM:
                return "A sub-task belongs to the team of its parent; set the team on the parent.";
            default:
                return "No message for TeamFieldEditableReason '" + reason + "'";
        }
    }
}
