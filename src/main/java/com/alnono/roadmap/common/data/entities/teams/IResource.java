package com.alnono.roadmap.common.data.entities.teams;

/**
 * A member of a team: a person working for the team.
 */
public interface IResource
{
    /**
     * The resource's person, whose getExternalId gives the host's user, if any.
     */
    IPerson getPerson();
}
