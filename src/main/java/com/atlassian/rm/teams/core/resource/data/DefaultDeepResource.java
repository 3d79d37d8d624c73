/*
 * Immutable holder of a team member's id, its description and the full person it stands for. It is
 * generic over the user type U, so the same class carries persons keyed by String users or by
 * enriched host users.
 */
package com.atlassian.rm.teams.core.resource.data;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;

public class DefaultDeepResource<U, R extends GeneralResourceDescription, P extends GeneralPersonDescription<U>> implements DeepResource<U, R, P>
{
    private final long id;
    private final R description;
    private final Person<U, P> person;

    /**
     * Arguments are stored as given without checks; DefaultTeamService builds these when swapping
     * String-keyed persons for enriched ones.
     */
    public DefaultDeepResource(final long id, final R description, final Person<U, P> person)
    {
        this.id = id;
        this.description = description;
        this.person = person;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public R getDescription()
    {
        return description;
    }

    @Override
    public Person<U, P> getPerson()
    {
        return person;
    }
}
