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

/**
 * Common logic for team custom fields.
 */
@Component("com.atlassian.rm.teams.customfields.team.TeamCustomFieldTypeHelper")
public class TeamCustomFieldTypeHelper
{
    private static final Log LOGGER = Log.with(TeamCustomFieldTypeHelper.class);

    private final TeamFieldVisibilityService fieldVisibilityService;
    private final TeamFieldEditableReasonI18n fieldVisibilityI18n;
    private final IssueTeamService issueTeamService;
    private final GeneralTeamService teamService;
    private final TeamResourceUrlService teamResourceUrlService;

    @Autowired
    public TeamCustomFieldTypeHelper(final TeamFieldVisibilityService fieldVisibilityService,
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

    /** The only supported team custom field value transferrable format. */
    public String getTeamId(final Optional<Team> team)
    {
        if (team.isPresent())
        {
            // The ID is written in decimal, so team 42 is stored as "42";
            // getTeam(Optional<String>) parses this same form back.
            long teamId = team.get().getId();
            return String.valueOf(teamId);
        }
        else
        {
            // An absent team is stored as the empty string, which toNumericId later rejects as
            // non-numeric, so it reads back as no team.
            return "";
        }
    }

    /**
     * Get the corresponding team for the String value saved in the custom field.
     *
     * @param idString team ID
     * @return corresponding team to the persisted value, not present if team does not exist or other error case
     */
    public Optional<Team> getTeam(final Optional<String> idString)
    {
        // Absent or non-numeric input never reaches the team service; both come back as no team.
        Optional<Long> id = toNumericId(idString);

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
            // A lookup failure is logged and treated like a missing team, so callers cannot tell
            // the two apart.
            LOGGER.exception(e);
            return Optional.absent();
        }
    }

    /**
     * Resolves the team named by the first value under the null key of the submitted parameters.
     */
    public Optional<Team> getTeam(final CustomFieldParams parameters)
    {
        return getTeam(getTeamId(parameters));
    }

    /**
     * Extracts team ID from custom field params, if present.
     */
    public Optional<String> getTeamId(final CustomFieldParams parameters)
    {
        // The cast assumes the first value is a String; a missing value becomes absent rather than
        // null.
        return Optional.fromNullable((String) parameters.getFirstValueForNullKey());
    }

    /**
     * Sets team on issue, checking editability first. Logs if something fails.
     *
     * @param issue issue to set the team on
     * @param team  team to set on the issue
     */
    public void setTeamOnIssue(final Issue issue, final Optional<Team> team)
    {
        try
        {
            // The editability check comes first so a non-editable issue is never changed; the
            // refusal is only logged, not reported to the caller.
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

    /**
     * Retrieves team associated with the issue if it exists and is visible.
     *
     * @param issue issue that getTeam on it
     * @return optional team associated with the issue, empty if there is no team associated with the issue
     *                   (either because it is not set, or something went wrong)
     */
    public Optional<Team> getTeam(final Issue issue)
    {
        try
        {
            // first check if the issue has an associated team:
            Optional<Team> team = issueTeamService.getTeam(issue);

            // A team that is set but not viewable is hidden, giving the same absent result as an
            // unset field.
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

    /**
     * Checks proper team-ness of user-supplied team custom field. Currently, this just checks that the team ID is
     * numeric and corresponds with an existing team.
     *
     * @param relevantParams relevant elements of the team custom field, whose values need to be validated
     * @param errorCollectionToAddTo error collection object to add errors to
     */
    public void validateForm(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo)
    {
        Optional<String> teamId = getTeamId(relevantParams);
        // getTeam yields absent both for a non-numeric ID and for an unknown one, so both produce
        // the same error message.
        Optional<Team> team = getTeam(teamId);

        // An absent ID is valid and means the field is cleared; only a supplied ID that resolves
        // to no team is an error.
        if (teamId.isPresent() && !team.isPresent())
        {
            errorCollectionToAddTo.addErrorMessage("Team with ID '" + teamId.get() + "' could not be found");
        }
    }

    /** Gives the value to store in the changelog for a given custom field value. */
    public Optional<String> getChangelogValue(final Optional<Team> team)
    {
        if (team.isPresent())
        {
            // The changelog records the team title rather than the ID.
            return Optional.of(team.get().getDescription().getTitle());
        }
        else
        {
            return Optional.absent();
        }
    }

    /** Gives the title of the team with the specified ID, or '' if team doesn't exist anymore */
    public String getTitle(final String teamId)
    {
        Optional<Team> team = getTeam(Optional.of(teamId));
        if (team.isPresent())
        {
            return team.get().getDescription().getTitle();
        }
        else
        {
            return "";
        }
    }

    public String getAvatarUrl(final Team userTeam)
    {
        // Falls back to the default avatar when the team has none.
        return userTeam.getDescription().getAvatarUrl().or(teamResourceUrlService.getDefaultAvatarUrl());
    }

    public String getAvatarUrl(final String teamId)
    {
        Optional<Team> userTeam = getTeam(Optional.of(teamId));
        if (userTeam.isPresent())
        {
            return getAvatarUrl(userTeam.get());
        }
        else
        {
            return teamResourceUrlService.getDefaultAvatarUrl();
        }
    }

    public boolean isShareable(final String teamId)
    {
        Optional<Team> userTeam = getTeam(Optional.of(teamId));
        if (userTeam.isPresent())
        {
            return userTeam.get().getDescription().isShareable();
        }
        else
        {
            // An unknown or unparsable ID counts as not shareable.
            return false;
        }
    }

    public boolean isEditable(final Issue issue)
    {
        try
        {
            return fieldVisibilityService.isEditable(issue);
        }
        catch (Exception t)
        {
            LOGGER.error("error when checking editability of team custom field for issue " + issue.getKey());
            LOGGER.exception(t);
            return false;
        }
    }

    public String getNotEditableErrorMessage(final Issue issue)
    {
        try
        {
            TeamFieldEditableReason reason = fieldVisibilityService.getEditableReason(issue);
            return fieldVisibilityI18n.getI18nMessage(reason);
        }
        catch (Exception t)
        {
            LOGGER.error("error when checking visibility of team custom field for issue " + issue.getKey());
            LOGGER.exception(t);

            // This fixed English message is used only when the reason itself cannot be determined.
            return "Cannot edit because of an unknown error. Refer to JIRA logs for details.";
        }
    }

    public String getSharedTeamIconUrl()
    {
        return teamResourceUrlService.getSharedTeamIconUrl();
    }

    /** Given custom field value, this converts the team ID to a long, if present.  Otherwise empty. */
    private Optional<Long> toNumericId(final Optional<String> idString)
    {
        if (!idString.isPresent())
        {
            return Optional.absent();
        }

        try
        {
            // Long.valueOf accepts an optional sign, so "-5" parses, while "", "abc" and values
            // beyond the long range throw and become absent.
            return Optional.of(Long.valueOf(idString.get()));
        }
        catch (NumberFormatException e)
        {
            LOGGER.warnDebug(e, "Non-numeric team ID encountered");
            return Optional.absent();
        }
    }
}
