/*
 * Stores one team ID per issue as an issue property under IssueProperty.TEAM_ID, using
 * EnvironmentIssuePropertyService for reads, writes and removal. Setting an absent ID clears the
 * property instead of writing a value.
 */
package com.atlassian.rm.teams.customfields.team;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.teams.customfields.team.TeamIssuePropertyService")
public class TeamIssuePropertyService
{
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;

    @Autowired
    public TeamIssuePropertyService(final EnvironmentIssuePropertyService environmentIssuePropertyService)
    {
        this.environmentIssuePropertyService = environmentIssuePropertyService;
    }

    public Optional<Long> getTeamId(final long issueId) throws EnvironmentServiceException
    {
        return environmentIssuePropertyService.get(issueId, IssueProperty.TEAM_ID);
    }

    public void setTeamId(final long issueId, final Optional<Long> teamId) throws EnvironmentServiceException
    {
        // A present ID overwrites any stored value; an absent ID triggers removal only when a
        // value is already stored, so clearing an issue that has no team makes no remove call.
        if (teamId.isPresent())
        {
            environmentIssuePropertyService.set(issueId, teamId.get(), IssueProperty.TEAM_ID);
        }
        else if (environmentIssuePropertyService.get(issueId, IssueProperty.TEAM_ID).isPresent())
        {
            environmentIssuePropertyService.remove(issueId, IssueProperty.TEAM_ID);
        }
    }
}
