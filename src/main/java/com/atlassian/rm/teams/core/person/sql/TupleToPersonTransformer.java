/*
 * Turns QueryDSL tuples read from the person projection into person objects. fromTuple reads the
 * Jira user id, title and avatar URL columns and builds a basic person, turning null columns into
 * absent Optionals. The deep variants build on fromTuple and add the start and end columns plus
 * the absence and ability lists; createDeepfromTuple receives these lists ready-made, while
 * createFullFromTuples extracts them itself from joined rows.
 */
package com.atlassian.rm.teams.core.person.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ExtractorUtils;
import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.core.ability.AbilityPersistence;
import com.atlassian.rm.teams.core.ability.schema.QPersonAbilityForSelect;
import com.atlassian.rm.teams.core.person.absence.PersonAbsencePersistence;
import com.atlassian.rm.teams.core.person.absence.schema.QPersonAbsenceForSelect;
import com.atlassian.rm.teams.core.person.data.DefaultDeepPerson;
import com.atlassian.rm.teams.core.person.data.DefaultDeepPersonDescription;
import com.atlassian.rm.teams.core.person.data.DefaultPerson;
import com.atlassian.rm.teams.core.person.data.DefaultPersonDescriptionBuilder;
import com.atlassian.rm.teams.core.person.schema.QPersonForSelect;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;

public class TupleToPersonTransformer
{

    /**
     * The given id becomes the person id; this overload does not read the tuple's own id column.
     */
    public static final Person<String, GeneralPersonDescription<String>> fromTuple(long personId, Tuple tuple, QPersonForSelect person) throws DataValidationException
    {
        String jiraUserId = tuple.get(person.jiraUserId());
        String title = tuple.get(person.title());
        String avatarUrl = tuple.get(person.avatarUrl());

        return constructPerson(personId, jiraUserId, title, avatarUrl);
    }

    /**
     * Reads the id column and delegates. The column must be non-null, because the Long is unboxed
     * into the long parameter of the other overload.
     */
    public static final Person<String, GeneralPersonDescription<String>> fromTuple(Tuple tuple, QPersonForSelect person) throws DataValidationException
    {
        Long personId = tuple.get(person.id());
        return TupleToPersonTransformer.fromTuple(personId, tuple, person);
    }


    /**
     * Each null column becomes Optional.absent in the description rather than a null field.
     */
    private static Person<String, GeneralPersonDescription<String>> constructPerson(Long personId, String jiraUserId, String title, String avatarUrl) throws DataValidationException
    {
        DefaultPersonDescriptionBuilder builder = DefaultPersonDescriptionBuilder.builder();
        builder.setTitle(Optional.fromNullable(title));
        builder.setAvatarUrl(Optional.fromNullable(avatarUrl));
        builder.setJiraUser(Optional.fromNullable(jiraUserId));

        return new DefaultPerson(personId, builder.build());
    }

    /**
     * Start and end come straight from the tuple as nullable Optionals. Title, avatar URL and Jira
     * user are copied from the basic person, so they get the same null handling. The absence and
     * ability lists are used as given.
     */
    public static Person<String, FullPersonDescription<String>> createDeepfromTuple(long id, Tuple tuple, QPersonForSelect person, List<PersonAbsence> absences, List<Ability> abilities) throws DataValidationException
    {
        Person<String, GeneralPersonDescription<String>> personData = fromTuple(id, tuple, person);
        return new DefaultDeepPerson(personData.getId(),
                new DefaultDeepPersonDescription<>(
                        personData.getDescription().getTitle(),
                        personData.getDescription().getAvatarUrl(),
                        personData.getDescription().getJiraUser(),
                        Optional.fromNullable(tuple.get(person.start())),
                        Optional.fromNullable(tuple.get(person.end())),
                        absences,
                        abilities));
    }

    /**
     * Expects the rows of one person joined with their absences and abilities, so each row repeats
     * the person columns. The first row supplies those columns, and an empty list makes next()
     * throw NoSuchElementException.
     */
    public static Person<String, FullPersonDescription<String>> createFullFromTuples(List<Tuple> tuples,
                                                                                     QPersonForSelect person,
                                                                                     QPersonAbsenceForSelect absence,
                                                                                     QPersonAbilityForSelect ability,
                                                                                     PersonAbsencePersistence absencePersistence,
                                                                                     AbilityPersistence abilityPersistence)
            throws DataValidationException
    {
        Tuple personTuple = tuples.iterator().next();

        List<PersonAbsence> absences = Lists.newArrayList();
        List<Ability> abilities = Lists.newArrayList();

        // Group objects to make sure that we won't construct the same object twice
        final Map<Long, List<Tuple>> absenceMap = ExtractorUtils.groupBy(tuples, absence);
        final Map<Long, List<Tuple>> abilityMap = ExtractorUtils.groupBy(tuples, ability);

        // Only the first tuple of each group is converted, so a person with 2 absences and 3
        // abilities, spread over 6 joined rows, yields 2 absences and 3 abilities rather than 6 of
        // each. Groups whose conversion returns absent are skipped.
        for (Long absenceId: absenceMap.keySet())
        {
            Optional<PersonAbsence> absenceOptional = absencePersistence.fromTuple(absenceMap.get(absenceId).iterator().next(), absence);
            if (absenceOptional.isPresent())
            {
                absences.add(absenceOptional.get());
            }
        }

        for (Long abilityId: abilityMap.keySet())
        {
            Optional<Ability> abilityOptional = abilityPersistence.fromTuple(abilityMap.get(abilityId).iterator().next(), ability);
            if (abilityOptional.isPresent())
            {
                abilities.add(abilityOptional.get());
            }
        }

        // Person fields are read after the lists, from the same first row, and assembled the same
        // way as in createDeepfromTuple.
        Long personId = personTuple.get(person.id());
        Person<String, GeneralPersonDescription<String>> personData = fromTuple(personId, personTuple, person);

        return new DefaultDeepPerson(personData.getId(),
                new DefaultDeepPersonDescription<>(
                        personData.getDescription().getTitle(),
                        personData.getDescription().getAvatarUrl(),
                        personData.getDescription().getJiraUser(),
                        Optional.fromNullable(personTuple.get(person.start())),
                        Optional.fromNullable(personTuple.get(person.end())),
                        absences,
                        abilities));
    }
}
