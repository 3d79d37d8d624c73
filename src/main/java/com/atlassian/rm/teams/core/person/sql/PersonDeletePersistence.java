/*
 * Spring component that hands the shared base deleter the person table factory, the database
 * provider and the cascading deleters of the tables that depend on persons.
 */
package com.atlassian.rm.teams.core.person.sql;

import com.atlassian.rm.common.persistence.BaseDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.ability.AbilityDeletePersistence;
import com.atlassian.rm.teams.core.person.absence.PersonAbsenceDeletePersistence;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.atlassian.rm.teams.core.person.schema.QPersonFactory;
import com.atlassian.rm.teams.core.resource.ResourceDeletePersistence;
import com.google.common.collect.ImmutableList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes a person with the person's absences, abilities and places in teams.
 */
@Component("com.atlassian.rm.teams.core.person.sql.PersonDeletePersistence")
public class PersonDeletePersistence extends BaseDeletePersistence<QPerson>
{
    @Autowired
    public PersonDeletePersistence(final QPersonFactory persons, final DatabaseProvider databaseProvider,
                                   final PersonAbsenceDeletePersistence absences, final AbilityDeletePersistence abilities,
                                   final ResourceDeletePersistence resources)
    {
        // The dependents go in as an immutable list in the order absences, abilities, resources.
        // Guava's ImmutableList.of rejects null elements, so a missing dependency fails here at
        // construction.
        super(persons, databaseProvider, ImmutableList.<CascadingDeletePersistence>of(absences, abilities, resources));
    }
}
