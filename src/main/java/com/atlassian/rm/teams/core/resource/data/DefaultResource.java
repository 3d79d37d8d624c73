/*
 * Immutable link between a team and a person by their ids, with a description whose type D the
 * caller chooses.
 */
package com.atlassian.rm.teams.core.resource.data;

import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;
import com.atlassian.rm.teams.api.resource.Resource;

public class DefaultResource<D extends GeneralResourceDescription> implements Resource<D>
{
    private final long id;
    private final long teamId;
    private final long personId;
    private final D description;

    /**
     * Ids are plain long values taken without checks, so building one does not confirm that the
     * team or person exists.
     */
    public DefaultResource(final long id, final long teamId, final long personId, final D description)
    {
        this.id = id;
        this.teamId = teamId;
        this.personId = personId;
        this.description = description;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getTeamId()
    {
        return teamId;
    }

    @Override
    public long getPersonId()
    {
        return personId;
    }

    @Override
    public D getDescription()
    {
        return description;
    }
}
