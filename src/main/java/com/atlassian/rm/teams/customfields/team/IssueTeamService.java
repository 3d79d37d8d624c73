package com.atlassian.rm.teams.customfields.team;

import com.atlassian.jira.issue.Issue;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.core.team.GeneralTeamService;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service for interacting with team custom field storage on issues.
 */
@Component ("com.atlassian.rm.teams.customfields.team.IssueTeamService")
public class IssueTeamService
{
    private final GeneralTeamService teamService;
    private final TeamIssuePropertyService teamIssuePropertyService;

    @Autowired
    public IssueTeamService(
            final GeneralTeamService teamService,
            final TeamIssuePropertyService teamIssuePropertyService)
    {
        this.teamService = teamService;
        this.teamIssuePropertyService = teamIssuePropertyService;
    }

    /**
     * Retrieves the team of a non-sub-task issue, or of the parent issue for a sub-task.
     * @param issue the non-sub-task issue or sub-task to get the team value from
     * @return the team if present, absent otherwise
     */
    public Optional<Team> getTeam(Issue issue) throws EnvironmentServiceException, TeamManagementException
    {
        // Sub-tasks never carry their own team: the parent's stored team ID is read instead, so
        // setting a team on a sub-task has no effect on what this returns.
        if (issue.isSubTask())
        {
            final Issue parent = issue.getParentObject();
            return getTeamForNonSubTask(parent);
        }
        return getTeamForNonSubTask(issue);
    }

    /**
     * Sets the team ID on the given issue.
     * @param issue the issue to set the team value on
     * @param team the new team to set, Optional.absent() to remove
     */
    public void setTeam(Issue issue, Optional<Team> team) throws EnvironmentServiceException
    {
        // Writes to the issue itself even for a sub-task, while getTeam reads sub-tasks through
        // their parent.
        teamIssuePropertyService.setTeamId(issue.getId(), getTeamId(team));
    }

    // Reads the stored team ID and resolves it through the team service; an ID whose team no
    // longer exists comes back absent from that service.
    private Optional<Team> getTeamForNonSubTask(Issue issue) throws TeamManagementException, EnvironmentServiceException
    {
        final Optional<Long> teamId = teamIssuePropertyService.getTeamId(issue.getId());
        // No stored property means no team, without calling the team service.
        if (teamId.isPresent())
        {
            return teamService.getTeam(teamId.get());
        }
        return Optional.absent();
    }

    // Maps a team to its numeric ID, keeping absent as absent so the property gets removed.
    private Optional<Long> getTeamId(Optional<Team> team)
    {
        if (team.isPresent())
        {
            return Optional.of(team.get().getId());
        }
        return Optional.absent();
    }

}
