/*
 * Immutable pairing of a person id with a full description, generic in the user type so the same
 * class can hold a stored String user id or a resolved JiraUser, as DefaultPersonService.enrich
 * builds.
 */
package com.atlassian.rm.teams.core.person.data;

import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.Person;

/**
 * A person with absences and abilities.
 */
public class DefaultDeepPerson<U> implements Person<U, FullPersonDescription<U>>
{
    private final long id;
    private final FullPersonDescription<U> description;

    public DefaultDeepPerson(final long id, final FullPersonDescription<U> description)
    {
        this.id = id;
        this.description = description;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public FullPersonDescription<U> getDescription()
    {
        return description;
    }
}
