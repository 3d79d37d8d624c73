package com.atlassian.rm.teams.customfields.team;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.UserField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.rm.teams.api.team.Team;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Custom field type for storing the currently selected Portfolio team.
 * There are many identifiers for teams referenced or that could be referenced in this class:
 * - Team IDs, stored as a long. Supplied in custom field params from the selected value on the edit and create pages. Also known as numeric string IDs when in String-form.
 * - Title, used as a display value on the edit and view pages. Also used as the changelog value.
 * - AvatarUrl, displayed to the left of the selected value while editing and on the view-all-fields page.
 * - Shareable label, displayed to the left of the selected value while editing and on the view-all-fields page.
 */
public class TeamCustomFieldType extends AbstractCustomFieldType<Team, Team> implements UserField
{
    private final TeamCustomFieldTypeHelper helper;

    public TeamCustomFieldType(TeamCustomFieldTypeHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public String getStringFromSingularObject(@Nullable final Team team)
    {
        // A null team becomes the empty string, never null.
        return helper.getTeamId(Optional.fromNullable(team));
    }

    @Override
    @Nullable
    public Team getSingularObjectFromString(@Nullable final String teamId) throws FieldValidationException
    {
        // Unknown, non-numeric or null IDs all yield null instead of throwing.
        return helper.getTeam(Optional.fromNullable(teamId)).orNull();
    }

    /**
     * Nothing is stored by this type outside issue properties, so removing the field reports no
     * affected issues.
     */
    public Set<Long> remove(final CustomField customField)
    {
        return Sets.newHashSet();
    }

    /**
     * Only rejects an ID that is given but matches no team; a missing value passes.
     */
    public void validateFromParams(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo,
            final FieldConfig config)
    {
        helper.validateForm(relevantParams, errorCollectionToAddTo);
    }

    /**
     * Goes through the helper, which skips the write and only logs when the issue is not editable.
     */
    @Override
    public void createValue(final CustomField field, final Issue issue, final Team team)
    {
        helper.setTeamOnIssue(issue, Optional.of(team));
    }

    @Override
    public void updateValue(final CustomField field, final Issue issue, @Nullable final Team team)
    {
        // A null team clears the stored ID on the issue.
        helper.setTeamOnIssue(issue, Optional.fromNullable(team));
    }

    @Nullable
    @Override
    public Team getValueFromCustomFieldParams(final CustomFieldParams parameters) throws FieldValidationException
    {
        return helper.getTeam(parameters).orNull();
    }

    /**
     * Returns the raw submitted string, even when it is not a valid team ID.
     */
    @Nullable
    public Object getStringValueFromCustomFieldParams(final CustomFieldParams parameters)
    {
        return helper.getTeamId(parameters).orNull();
    }

    @Override
    @Nullable
    public Team getValueFromIssue(final CustomField field, final Issue issue)
    {
        // Null when no team is stored, when viewing is not allowed, or when a lookup error occurs.
        return helper.getTeam(issue).orNull();
    }

    @Override
    public Team getDefaultValue(final FieldConfig fieldConfig)
    {
        // Defaults are not supported, so there is never a default team.
        return null;
    }

    @Override
    public void setDefaultValue(final FieldConfig fieldConfig, final Team defaultValue)
    {
        // defaults not supported, so ignore calls to set them
    }

    @Nullable
    @Override
    public String getChangelogValue(final CustomField field, @Nullable final Team team)
    {
        // The changelog records the team title, not its ID; a cleared team logs null.
        return helper.getChangelogValue(Optional.fromNullable(team)).orNull();
    }

    /**
     * Gets the team ID of the given Team.
     * This is the ID that is stored behind the scenes.
     * It is a simple String form of the team's actual numerical ID, to make manipulation in templates easier.
     * @param team the Team to get the ID of
     * @return the String-form ID of the given team
     */
    public String getId(Team team)
    {
        return helper.getTeamId(Optional.of(team));
    }

    /**
     * Gets the team ID of the given Team.
     * This is the ID that is stored behind the scenes.
     * It is a simple String form of the team's actual numerical ID, to make manipulation in templates easier.
     * @param teamId the String-form ID of the team to get - exists only to return itself, to make manipulation in templates easier.
     * @return the ID of the given team
     */
    public String getId(final String teamId)
    {
        // Echoes the string back so templates can call getId on either a Team or an ID.
        return teamId;
    }

    /**
     * Used to display the team on the view-all-fields page.
     * @param team the Team to get the title of
     * @return the display title of the team
     */
    public String getTitle(Team team)
    {
        return team.getDescription().getTitle();
    }

    /**
     * Used to display the team on the view-all-fields page.
     * @param teamId the ID of the team to get the title of
     * @return the display title of the team
     */
    public String getTitle(final String teamId)
    {
        // Returns an empty string for an ID that does not resolve to a team.
        return helper.getTitle(teamId);
    }

    /**
     * Used to display the team on the edit and view-all-fields pages.
     * @param team the team to get the avatar URL of
     * @return the URL to use as the avatar for the team
     */
    public String getAvatarUrl(Team team)
    {
        return helper.getAvatarUrl(team);
    }

    /**
     * Used to display the team on the edit and view-all-fields pages.
     * @param teamId the ID of the team to get the avatar URL of
     * @return the URL to use as the avatar for the team
     */
    public String getAvatarUrl(final String teamId)
    {
        // Falls back to the default avatar when the ID does not resolve.
        return helper.getAvatarUrl(teamId);
    }

    /**
     * Used to display a "shareable" label on the selected team in the edit and view-all-fields pages.
     * @param team the team to get the shareable label of
     * @return the shareable label
     */
    public boolean isShareable(Team team)
    {
        return team.getDescription().isShareable();
    }

    /**
     * Used to display a "shareable" label on the selected team in the edit and view-all-fields pages.
     * @param teamId the ID of the team to get the shareable label of
     * @return the shareable label
     */
    public boolean isShareable(final String teamId)
    {
        // False for an ID that does not resolve.
        return helper.isShareable(teamId);
    }

    public boolean isEditable(Issue issue)
    {
        return helper.isEditable(issue);
    }

    public String getNotEditableErrorMessage(Issue issue)
    {
        return helper.getNotEditableErrorMessage(issue);
    }

    public String getSharedTeamIconUrl()
    {
        return helper.getSharedTeamIconUrl();
    }
}
