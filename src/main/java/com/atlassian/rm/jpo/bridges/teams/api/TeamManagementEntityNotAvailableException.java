package com.atlassian.rm.jpo.bridges.teams.api;

/**
 * The entity a call names does not exist in the team management plug-in.
 */
public class TeamManagementEntityNotAvailableException extends Exception
{
    /**
     * Carries no message or cause; callers tell the case apart by type alone.
     */
    public TeamManagementEntityNotAvailableException()
    {
        super();
    }
}
