/*
 * Pairs a person's numeric id with a description whose host-user type is the parameter U. Both are
 * fixed at construction and returned as given, with no null check on the description.
 */
package com.atlassian.rm.teams.core.person.data;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;

public class DefaultPerson<U> implements Person<U, GeneralPersonDescription<U>>
{
    private final long id;
    private final GeneralPersonDescription<U> description;

    public DefaultPerson(final long id, final GeneralPersonDescription<U> description)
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
    public GeneralPersonDescription<U> getDescription()
    {
        return description;
    }
}
