/*
 * Contract for creating, reading and deleting persons in the team management plug-in; every method
 * declares the same three checked exceptions, so callers must handle or pass on all of them.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

/**
 * Bridge to the persons of the team management plug-in.
 */
public interface PersonServiceBridge
{
    long createPerson(PersonDescription personDescription) throws TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * Returns an Optional, so callers test isPresent before get rather than checking for null.
     */
    Optional<Person> getPerson(long personId) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;

    /**
     * Batch form of getPerson, returning an ImmutableMap keyed by Long that callers cannot change.
     */
    ImmutableMap<Long, Person> getPersons(Set<Long> personIds) throws TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    boolean deletePerson(long id) throws TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException;
}
