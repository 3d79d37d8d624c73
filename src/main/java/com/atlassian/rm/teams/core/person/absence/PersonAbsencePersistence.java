/*
 * Reads and writes persons' absences in the ABSENCE table with Querydsl, working on a connection
 * the caller supplies in every method but delete. Reads select the labelled columns of
 * QPersonAbsenceForSelect from the plain QPersonAbsence under the same default alias, then turn
 * each row into a DefaultPersonAbsence through fromTuple, which other queries that outer-join
 * absences can reuse. Writes insert one row per absence. set deletes the person's rows first and
 * then re-adds them, and delete by id goes through PersonAbsenceDeletePersistence.
 */
package com.atlassian.rm.teams.core.person.absence;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsence;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsenceFactory;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsenceForSelect;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The absences of persons.
 */
@Component("com.atlassian.rm.teams.core.person.absence.PersonAbsencePersistence")
public class PersonAbsencePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QPersonAbsenceFactory absences;
    private final PersonAbsenceDeletePersistence deletePersistence;

    @Autowired
    public PersonAbsencePersistence(final DatabaseProvider databaseProvider, final QPersonAbsenceFactory absences,
                                    final PersonAbsenceDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.absences = absences;
        this.deletePersistence = deletePersistence;
    }

    /**
     * The person's absences, by start.
     */
    public List<PersonAbsence> getForPerson(final ConnectionAdapter connectionAdapter, final long personId) throws DataValidationException
    {
        // Both models come from the factory's default alias, so the labelled select columns and
        // the unlabelled FROM, WHERE and ORDER BY refer to the same table alias.
        final QPersonAbsence absence = absences.table();
        final QPersonAbsenceForSelect absenceForSelect = absences.tableForSelect();
        final List<PersonAbsence> result = Lists.newArrayList();
        // Ties on start are broken by id, so the order is fixed: two absences starting at 100 with
        // ids 9 and 4 come back as 4, then 9.
        for (final Tuple tuple : connectionAdapter.query().select(absenceForSelect.getAllColumns()).from(absence)
                .where(absence.personId().eq(personId)).orderBy(absence.start().asc(), absence.id().asc()).fetch())
        {
            // Every row here comes from the ABSENCE table itself, so the id is present and
            // fromTuple is not absent; a stored row that ends before it starts makes the whole
            // read fail with DataValidationException.
            result.add(fromTuple(tuple, absenceForSelect).get());
        }
        return result;
    }

    /**
     * Absent for a row without an absence (one an outer join found none for).
     */
    public Optional<PersonAbsence> fromTuple(final Tuple tuple, final QPersonAbsenceForSelect absence) throws DataValidationException
    {
        // Values are read through the select model's expressions, so the tuple must come from a
        // select of that model's columns.
        final Long id = tuple.get(absence.id());
        if (id == null)
        {
            return Optional.absent();
        }
        // A null title in the row becomes absent; start and end are passed to the constructor, so
        // its end-before-start check runs on every row read.
        return Optional.<PersonAbsence>of(new DefaultPersonAbsence(Optional.of(id), Optional.fromNullable(tuple.get(absence.title())),
                tuple.get(absence.start()), tuple.get(absence.end())));
    }

    /**
     * Inserts one row and returns the generated key that executeWithKey reads back; the absence's
     * own id is not written. No check is made here that the person exists;
     * DefaultPersonService.addAbsence does that first on the same connection.
     */
    public long add(final ConnectionAdapter connectionAdapter, final long personId, final PersonAbsence personAbsence) throws Exception
    {
        final QPersonAbsence absence = absences.table();
        return databaseProvider.executeWithKey(connectionAdapter, connectionAdapter.query().insert(absence)
                .set(absence.personId(), personId)
                .set(absence.title(), personAbsence.getTitle().orNull())
                .set(absence.start(), personAbsence.getStart())
                .set(absence.end(), personAbsence.getEnd()), long.class);
    }

    /**
     * Replaces the person's absences.
     */
    public void set(final ConnectionAdapter connectionAdapter, final long personId, final List<PersonAbsence> personAbsences) throws Exception
    {
        // Deleting before inserting means absences passed with ids are stored as new rows with new
        // keys; an empty list just clears the person's absences.
        deletePersistence.deleteOnForeignKey(personId, QPerson.class, connectionAdapter);
        for (final PersonAbsence personAbsence : personAbsences)
        {
            add(connectionAdapter, personId, personAbsence);
        }
    }

    /**
     * Whether there was an absence of this id to delete.
     */
    public boolean delete(final long id) throws Exception
    {
        // Takes no connection, unlike the other writes; PersonAbsenceDeletePersistence is left to
        // obtain one.
        return deletePersistence.delete(id);
    }
}
