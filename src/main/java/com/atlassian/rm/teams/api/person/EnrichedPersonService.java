package com.atlassian.rm.teams.api.person;

import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

/**
 * The persons of the team management with the host's users they stand for.
 */
public interface EnrichedPersonService extends PersonService
{
    /**
     * With Void as the user type, the description can link no host user at creation. Returns the
     * new person's id.
     */
    long createPerson(GeneralPersonDescription<Void> description) throws TeamManagementException;

    /**
     * Absent when no person has this id. The description comes with absences and abilities.
     */
    Optional<Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPerson(long id) throws TeamManagementException;

    /**
     * The persons of these ids that exist.
     */
    ImmutableMap<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPersons(Set<Long> ids) throws TeamManagementException;

    boolean deletePerson(long id) throws TeamManagementException;
}
