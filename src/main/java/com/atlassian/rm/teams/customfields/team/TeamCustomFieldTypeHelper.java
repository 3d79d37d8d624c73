/*
 * Converts between teams and their string-form numeric IDs, and reads and writes the team on an
 * issue for the custom field type, gating writes on editability and reads on viewability. Most
 * lookups funnel through getTeam(Optional<String>), which parses the ID with toNumericId and then
 * asks GeneralTeamService for the team. Service exceptions are logged and turned into absent
 * values, false, default URLs or a fixed message, so callers never see them. The string-ID
 * variants of getTitle, getAvatarUrl and isShareable re-resolve the team on every call.
 */
package com.atlassian.rm.teams.customfields.team;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.core.team.GeneralTeamService;
import com.atlassian.rm.teams.customfields.team.visibility.TeamFieldEditableReason;
import com.atlassian.rm.teams.customfields.team.visibility.TeamFieldEditableReasonI18n;
import com.atlassian.rm.teams.customfields.team.visibility.TeamFieldVisibilityService;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.teams.customfields.team.TeamCustomFieldTypeHelper")
public class TeamCustomFieldTypeHelper
{
    private static final Log LOGGER = Log.with(TeamCustomFieldTypeHelper.class);

    private final TeamFieldVisibilityService fieldVisibilityService;
    private final TeamFieldEditableReasonI18n fieldVisibilityI18n;
    private final IssueTeamService issueTeamService;
    private final GeneralTeamService teamService;
    private final TeamResourceUrlService teamResourceUrlService;

    @Autowired
    public TeamCustomFieldTypeHelper(
            final TeamFieldVisibilityService fieldVisibilityService,
            final TeamFieldEditableReasonI18n fieldVisibilityI18n,
            final IssueTeamService issueTeamService,
            final GeneralTeamService teamService,
            final TeamResourceUrlService teamResourceUrlService)
    {
        this.fieldVisibilityService = fieldVisibilityService;
        this.fieldVisibilityI18n = fieldVisibilityI18n;
        this.issueTeamService = issueTeamService;
        this.teamService = teamService;
        this.teamResourceUrlService = teamResourceUrlService;
    }

    // An absent team gives an empty string instead of null; a team with ID 42 gives "42".
    public String getTeamId(Optional<Team> team)
    {
        if (team.isPresent())
        {
            long teamId = team.get().getId();
            return String.valueOf(teamId);
        }
        return "";
    }

    public Optional<Team> getTeam(Optional<String> idString)
    {
        // Parsing comes before the lookup, so a missing or malformed ID never reaches the team
        // service; "42" becomes 42L while "abc" becomes absent.
        final Optional<Long> id = toNumericId(idString);

        if (!id.isPresent())
        {
            return Optional.absent();
        }

        try
        {
            return teamService.getTeam(id.get());
        }
        catch (TeamManagementException e)
        {
            // A failed lookup is logged and treated as not found, so validateForm reports a
            // missing team rather than the exception propagating.
            LOGGER.exception(e);
            return Optional.absent();
        }
    }

    public Optional<Team> getTeam(final CustomFieldParams parameters)
    {
        return getTeam(getTeamId(parameters));
    }

    public Optional<String> getTeamId(final CustomFieldParams parameters)
    {
        // The selected ID is read from the parameter stored under the null key, and only its first
        // value is used; no value becomes absent.
        return Optional.fromNullable((String)parameters.getFirstValueForNullKey());
    }

    public void setTeamOnIssue(final Issue issue, final Optional<Team> team)
    {
        try
        {
            // When the issue is not editable, the write is skipped with only a warning, and an
            // EnvironmentServiceException from the check or the write is logged and dropped, so
            // callers get no signal that nothing was stored.
            if (fieldVisibilityService.isEditable(issue))
            {
                issueTeamService.setTeam(issue, team);
            }
            else
            {
                LOGGER.warn("Editability check for setting Portfolio team field failed");
            }
        }
        catch (EnvironmentServiceException e)
        {
            LOGGER.exception(e);
        }
    }

    public Optional<Team> getTeam(final Issue issue)
    {
        try
        {
            // For a sub-task, IssueTeamService returns the parent's team; a stored team is still
            // reported as absent unless isViewable holds.
            final Optional<Team> team = issueTeamService.getTeam(issue);
            if (team.isPresent() && fieldVisibilityService.isViewable())
            {
                return team;
            }
            return Optional.absent();
        }
        catch (EnvironmentServiceException | TeamManagementException e)
        {
            LOGGER.exception(e);
            return Optional.absent();
        }
    }

    public void validateForm(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo)
    {
        Optional<String> teamId = getTeamId(relevantParams);

        Optional<Team> team = getTeam(teamId);
        // An error is added only when an ID was submitted but did not resolve, so submitting no ID
        // passes and clears the field; "999" with no such team, or "abc", both add the message.
        if (teamId.isPresent() && !team.isPresent())
        {
            errorCollectionToAddTo.addErrorMessage("Team with ID '" + teamId.get() + "' could not be found");
        }
    }

    public Optional<String> getChangelogValue(final Optional<Team> team)
    {
        if (team.isPresent())
        {
            // The team title is the changelog value; no team gives no changelog value.
            return Optional.of(team.get().getDescription().getTitle());
        }
        return Optional.absent();
    }

    public String getTitle(String teamId)
    {
        // An unknown or unparsable ID gives an empty title rather than failing.
        Optional<Team> team = getTeam(Optional.of(teamId));
        if (team.isPresent())
        {
            return team.get().getDescription().getTitle();
        }
        return "";
    }

    public String getAvatarUrl(Team team)
    {
        // A team without its own avatar falls back to the default avatar URL.
        return team.getDescription().getAvatarUrl().or(teamResourceUrlService.getDefaultAvatarUrl());
    }

    public String getAvatarUrl(final String teamId)
    {
        Optional<Team> team = getTeam(Optional.of(teamId));
        if (team.isPresent())
        {
            return getAvatarUrl(team.get());
        }
        // The default avatar is also used when the ID does not resolve to a team.
        return teamResourceUrlService.getDefaultAvatarUrl();
    }

    public boolean isShareable(final String teamId)
    {
        Optional<Team> team = getTeam(Optional.of(teamId));
        if (team.isPresent())
        {
            return team.get().getDescription().isShareable();
        }
        // An ID that does not resolve counts as not shareable.
        return false;
    }

    public boolean isEditable(Issue issue)
    {
        try
        {
            return fieldVisibilityService.isEditable(issue);
        }
        catch (Exception e) // Exception caught explicitly, to keep edit/view from crashing even if an error occurs
        {
            LOGGER.error("error when checking editability of team custom field for issue " + issue.getKey());
            LOGGER.exception(e);
            // A failed check reports the field as not editable.
            return false;
        }
    }

    public String getNotEditableErrorMessage(Issue issue)
    {
        try
        {
            final TeamFieldEditableReason reason = fieldVisibilityService.getEditableReason(issue);
            // The reason returned by the visibility service is mapped to a localized message for
            // display.
            return fieldVisibilityI18n.getI18nMessage(reason);
        }
        catch (Exception e) // Exception caught explicitly, to keep edit/view from crashing even if an error occurs
        {
            LOGGER.error("error when checking visibility of team custom field for issue " + issue.getKey());
            LOGGER.exception(e);
            return "Cannot edit because of an unknown error. Refer to JIRA logs for details.";
        }
    }

    public String getSharedTeamIconUrl()
    {
        return teamResourceUrlService.getSharedTeamIconUrl();
    }

    private Optional<Long> toNumericId(Optional<String> idString)
    {
        if (!idString.isPresent())
        {
            return Optional.absent();
        }

        try
        {
            // Long.valueOf accepts a leading sign, and it throws NumberFormatException for text
            // and for values outside the long range, so both of those become absent.
            return Optional.of(Long.valueOf(idString.get()));
        }
        catch (NumberFormatException e)
        {
            LOGGER.warnDebug(e, "Non-numeric team ID encountered");
            return Optional.absent();
        }
    }
}
