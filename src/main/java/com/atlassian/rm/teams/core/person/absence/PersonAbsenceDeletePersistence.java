/*
 * Binds the cascading-delete logic of BaseCascadingDeletePersistence to the ABSENCE table and
 * passes it an empty list of dependent deleters, so no further tables are handed to it.
 * PersonAbsencePersistence calls delete(id) on it, and deleteOnForeignKey with QPerson, which
 * finds the PERSON_ID column through QPersonAbsence.getFkFor.
 */
package com.atlassian.rm.teams.core.person.absence;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsence;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsenceFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes absences, by id or with their person.
 */
@Component("com.atlassian.rm.teams.core.person.absence.PersonAbsenceDeletePersistence")
public class PersonAbsenceDeletePersistence extends BaseCascadingDeletePersistence<QPersonAbsence>
{
    @Autowired
    public PersonAbsenceDeletePersistence(final DatabaseProvider databaseProvider, final QPersonAbsenceFactory absences)
    {
        super(databaseProvider, absences, Collections.<CascadingDeletePersistence>emptyList());
    }
}
