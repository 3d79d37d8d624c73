package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;

/**
 * A person in a team, with the person.
 */
public interface DeepResource<U, R extends GeneralResourceDescription, P extends GeneralPersonDescription<U>>
{
    long getId();

    R getDescription();

    /**
     * The person comes whole, so no second lookup by person id is needed.
     */
    Person<U, P> getPerson();
}
