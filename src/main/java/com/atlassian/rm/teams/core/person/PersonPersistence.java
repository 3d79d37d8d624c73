/*
 * Contract for storing and reading persons, where a person's user is held as a String id rather
 * than resolved. Several operations come in two forms: one that opens its own connection, and one
 * that takes a ConnectionAdapter so it can join a caller's unit of work. Reads that return several
 * persons give an ImmutableMap keyed by person id, with General descriptions leaving out absences
 * and abilities and Full ones carrying them. Every method may throw Exception, which
 * DefaultPersonService mostly wraps in TeamManagementException.
 */
package com.atlassian.rm.teams.core.person;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.UpdatePersonRequest;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

/**
 * The persons of the team management, with the host's users they stand for given by id.
 */
public interface PersonPersistence
{
    long insert(GeneralPersonDescription<Void> personDescription) throws Exception;

    long insert(ConnectionAdapter connectionAdapter, GeneralPersonDescription<Void> personDescription) throws Exception;

    Optional<Person<String, GeneralPersonDescription<String>>> get(long id) throws Exception;

    /**
     * The form DefaultPersonService.addAbsence uses to check that a person exists on the same
     * connection as the absence insert.
     */
    Optional<Person<String, GeneralPersonDescription<String>>> get(ConnectionAdapter connectionAdapter, long id) throws Exception;

    Optional<Person<String, FullPersonDescription<String>>> getDeepPerson(long id) throws Exception;

    ImmutableMap<Long, Person<String, FullPersonDescription<String>>> getDeepPersons(Set<Long> ids) throws Exception;

    boolean delete(long id) throws Exception;

    /**
     * The argument order differs from the other connection-taking methods: the id comes first and
     * the connection last.
     */
    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getAllPersons() throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getAllPersons(int maxResults) throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getPersons(Set<Long> ids) throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> findPersons(String query) throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> findPersons(String query, Set<Long> excludedIds, int maxResults)
            throws Exception;

    ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getPersonsByJiraUserIds(Set<String> jiraUserIds) throws Exception;

    void insertJiraUserIds(ConnectionAdapter connectionAdapter, Set<String> jiraUserIds) throws Exception;

    void updatePerson(ConnectionAdapter connectionAdapter, UpdatePersonRequest request) throws Exception;

    QPerson getTable();
}
