package com.atlassian.rm.teams.api.resource;

/**
 * A person in a team.
 */
public interface Resource<D extends GeneralResourceDescription>
{
    long getId();

    /**
     * Team and person are given by id only; DeepResource carries the person.
     */
    long getTeamId();

    long getPersonId();

    D getDescription();
}
