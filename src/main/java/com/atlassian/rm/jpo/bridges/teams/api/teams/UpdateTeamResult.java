package com.atlassian.rm.jpo.bridges.teams.api.teams;

/**
 * Lets a caller undo a team update by sending the rollback request.
 */
public interface UpdateTeamResult
{
    /**
     * The request that sets the team back to what it was before the update.
     */
    UpdateTeamRequest getRollbackRequest();
}
