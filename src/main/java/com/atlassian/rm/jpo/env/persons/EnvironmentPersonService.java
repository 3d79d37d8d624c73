/*
 * Declares how persons are created, read by one id or by a set of ids, and deleted. Each call can
 * fail when team management, a related entity or the person is not available.
 */
package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

/**
 * The persons of the team management plug-in.
 */
public interface EnvironmentPersonService
{
    /**
     * Builds the person from a title, an avatar and an optional user id, and returns the new
     * person's id.
     */
    long createPerson(PersonDescription personDescription) throws EnvironmentTeamManagementNotAvailableException,
            EnvironmentRelatedEntityNotAvailableException, EnvironmentEntityNotFoundException;

    /**
     * The result is Optional, but the not-found exception is also declared, so callers must handle
     * both cases.
     */
    Optional<Person> getPerson(long id) throws DataValidationException, EnvironmentTeamManagementNotAvailableException,
            EnvironmentRelatedEntityNotAvailableException, EnvironmentEntityNotFoundException;

    /**
     * Returns results keyed by person id. Failures surface as EnvironmentServiceException.
     */
    ImmutableMap<Long, Person> getPersons(Set<Long> ids) throws DataValidationException, EnvironmentServiceException;

    boolean deletePerson(long id) throws EnvironmentTeamManagementNotAvailableException,
            EnvironmentRelatedEntityNotAvailableException, EnvironmentEntityNotFoundException;
}
