package com.atlassian.rm.jpo.bridges.teams.api;

/**
 * An entity that the call's entity refers to does not exist in the team management plug-in.
 */
public class RelatedEntityNotAvailableException extends Exception
{
    /**
     * Carries no message or cause; callers tell the case apart by type alone.
     */
    public RelatedEntityNotAvailableException()
    {
        super();
    }
}
