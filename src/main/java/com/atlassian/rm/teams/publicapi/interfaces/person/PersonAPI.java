package com.atlassian.rm.teams.publicapi.interfaces.person;

import com.atlassian.rm.common.core.partial.Field;
import com.atlassian.rm.common.publicapi.exception.APIException;

import java.util.Collection;
import java.util.Set;

/**
 * The public API of the persons.
 */
public interface PersonAPI
{
    /**
     * The person with absences and abilities; left out when there is none of this id.
     */
    Field<PersonDTO> findById(long id) throws APIException;

    /**
     * The id of the person's new absence.
     */
    long createAbsence(long personId, AbsenceDTO absence) throws APIException;

    /**
     * Whether there was an absence of this id to delete.
     */
    boolean deleteAbsence(long absenceId) throws APIException;

    /**
     * The persons of these ids, without absences and abilities.
     */
    Collection<PersonDTO> findAllSimple(Set<Long> ids) throws APIException;

    /**
     * One page (from 1) of the persons by id, size persons a page, without absences and abilities.
     */
    Collection<PersonDTO> findAllSimple(int page, int size) throws APIException;
}
