/*
 * Stores and reads person rows through QueryDSL, turning each selected row into a person object
 * with TupleToPersonTransformer. Each public method without a ConnectionAdapter argument passes a
 * callback to the database provider's run method, and that callback calls the overload that takes
 * the adapter, so callers that already hold an adapter can reuse it across calls. The lookup
 * methods differ only in the restrictions they add, so each passes a
 * FindPersonsConfigurationFunction to one private findPersons that builds the base select, applies
 * the callback and maps rows by id. Deep reads also load absences and abilities per person, and
 * deletion is handed to a separate collaborator.
 */
package com.atlassian.rm.teams.core.person.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.UpdatePersonRequest;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.core.ability.AbilityPersistence;
import com.atlassian.rm.teams.core.person.PersonPersistence;
import com.atlassian.rm.teams.core.person.absence.PersonAbsencePersistence;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.atlassian.rm.teams.core.person.schema.QPersonFactory;
import com.atlassian.rm.teams.core.person.schema.QPersonForSelect;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.core.person.sql.QueryDslPersonPersistence")
public class QueryDslPersonPersistence implements PersonPersistence
{

    /**
     * Runs persistence callbacks through run and returns generated keys through executeWithKey.
     */
    private final DatabaseProvider databaseProvider;
    /**
     * Supplies the person table path used in FROM, WHERE and INSERT clauses, and the select
     * projection whose columns are read back from each tuple.
     */
    private final QPersonFactory persons;
    /**
     * Both delete overloads are handed to this collaborator unchanged.
     */
    private final PersonDeletePersistence deletePersistence;
    /**
     * Used by getDeepPersons to load a person's absences and by updatePerson to replace them.
     */
    private final PersonAbsencePersistence personAbsencePersistence;
    private final AbilityPersistence abilityPersistence;

    @Autowired
    public QueryDslPersonPersistence(DatabaseProvider databaseProvider,
                                     QPersonFactory persons,
                                     PersonDeletePersistence deletePersistence,
                                     PersonAbsencePersistence personAbsencePersistence,
                                     AbilityPersistence abilityPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.persons = persons;
        this.deletePersistence = deletePersistence;
        this.personAbsencePersistence = personAbsencePersistence;
        this.abilityPersistence = abilityPersistence;
    }

    /**
     * Wraps the adapter overload in databaseProvider.run and returns its generated id.
     */
    @Override
    public long insert(final GeneralPersonDescription<Void> personDescription) throws Exception
    {
        return databaseProvider.run(new PersistenceFunction<Long>()
        {
            @Override
            public Long apply(ConnectionAdapter connectionAdapter) throws Exception
            {
                return insert(connectionAdapter, personDescription);
            }
        });
    }

    /**
     * Writes only the title and the avatar URL, and each only when it is present in the
     * description; every other column is left out of the insert. The generated key of the new row
     * comes back as a long. Any failure is rethrown as a PersistenceException that keeps the
     * original message and cause.
     */
    @Override
    public long insert(ConnectionAdapter connectionAdapter, GeneralPersonDescription<Void> personDescription) throws Exception
    {
        try {
            QPerson person = persons.table();

            SQLInsertClause insert = connectionAdapter.query().insert(person);


            if (personDescription.getTitle().isPresent())
            {
                insert.set(person.title(), personDescription.getTitle().get());
            }
            if (personDescription.getAvatarUrl().isPresent())
            {
                insert.set(person.avatarUrl(), personDescription.getAvatarUrl().get());
            }
            return databaseProvider.executeWithKey(connectionAdapter, insert, long.class);
        } catch (Exception e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as insert: the adapter overload runs inside databaseProvider.run.
     */
    @Override
    public Optional<Person<String, GeneralPersonDescription<String>>> get(final long id) throws Exception
    {
        return databaseProvider.run(new PersistenceFunction<Optional<Person<String, GeneralPersonDescription<String>>>>()
        {
            @Override
            public Optional<Person<String, GeneralPersonDescription<String>>> apply(ConnectionAdapter connectionAdapter) throws Exception
            {
                return get(connectionAdapter, id);
            }
        });
    }

    /**
     * Selects every projected column for the row whose id equals the argument. fetchOne yields
     * null when no row matches, which becomes Optional.absent, while a QueryDSL error such as more
     * than one matching row is wrapped in a PersistenceException. The id argument, not the tuple's
     * id column, is passed on to the transformer.
     */
    @Override
    public Optional<Person<String, GeneralPersonDescription<String>>> get(ConnectionAdapter connectionAdapter, long id) throws Exception
    {
        try
        {
            QPerson person = persons.table();
            QPersonForSelect personForSelect = persons.tableForSelect();

            final Tuple tuple = connectionAdapter.query().select(personForSelect.getAllColumns()).from(person).where(person.id().eq(id)).fetchOne();
            if (tuple != null)
            {
                return Optional.of(TupleToPersonTransformer.fromTuple(id, tuple, personForSelect));
            }
        }
        catch (Exception exception)
        {
            throw new PersistenceException(exception.getMessage(), exception);
        }

        return Optional.absent();
    }

    /**
     * Reuses the batch loader with a one-element set. An id with no row is simply missing from the
     * returned map, so containsKey decides between absent and present.
     */
    @Override
    public Optional<Person<String, FullPersonDescription<String>>> getDeepPerson(final long id) throws Exception
    {
        ImmutableMap<Long, Person<String, FullPersonDescription<String>>> deepPersons = getDeepPersons(Sets.newHashSet(id));
        if (!deepPersons.containsKey(id))
        {
            return Optional.absent();
        }
        else
        {
            return Optional.of(deepPersons.get(id));
        }
    }

    /**
     * An empty set returns an empty map before any connection is used. Otherwise one query selects
     * all matching rows, and for each row the absences and abilities are loaded on the same
     * adapter before the deep person is built, so n matching ids cost 1 + 2n queries. Ids with no
     * row are left out of the result. The map is copied from a HashMap, so its iteration order
     * follows neither the query nor the input set.
     */
    @Override
    public ImmutableMap<Long, Person<String, FullPersonDescription<String>>> getDeepPersons(final Set<Long> ids) throws Exception
    {
        if (ids.isEmpty())
        {
            return ImmutableMap.of();
        }

        return databaseProvider.run(new PersistenceFunction<ImmutableMap<Long, Person<String, FullPersonDescription<String>>>>()
        {
            @Override
            public ImmutableMap<Long, Person<String, FullPersonDescription<String>>> apply(ConnectionAdapter connectionAdapter) throws Exception
            {
                Map<Long, Person<String, FullPersonDescription<String>>> deepPersons = Maps.newHashMap();
                QPerson person = persons.table();
                QPersonForSelect personForSelect = persons.tableForSelect();
                final List<Tuple> tuples = connectionAdapter.query().select(personForSelect.getAllColumns()).from(person).where(person.id().in(ids)).fetch();

                for (final Tuple tuple : tuples)
                {
                    long id = tuple.get(personForSelect.id());
                    final List<PersonAbsence> absences = personAbsencePersistence.getForPerson(connectionAdapter, id);
                    final List<Ability> abilities = abilityPersistence.getForPerson(connectionAdapter, id);
                    Person<String, FullPersonDescription<String>> personData =
                            TupleToPersonTransformer.createDeepfromTuple(id, tuple, personForSelect, absences, abilities);
                    deepPersons.put(id, personData);
                }

                return ImmutableMap.copyOf(deepPersons);
            }
        });
    }

    @Override
    public boolean delete(long id) throws Exception
    {
        return deletePersistence.delete(id);
    }

    @Override
    public boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }

    /**
     * No restriction is added, so every row of the table is returned, keyed by id in fetch order.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getAllPersons() throws Exception
    {
        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                // No restrictions: every person is selected.
            }
        });
    }

    /**
     * Caps the result at maxResults rows. No ordering is set, so the database decides which rows
     * come back.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getAllPersons(final int maxResults) throws Exception
    {
        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                sqlQuery.limit(maxResults);
            }
        });
    }

    /**
     * An empty set returns an empty map without a query. Otherwise the method selects rows whose
     * id is in the set, and ids with no row are just missing from the map.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getPersons(final Set<Long> ids) throws Exception
    {
        if (ids.isEmpty())
        {
            return ImmutableMap.of();
        }

        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                sqlQuery.where(person.id().in(ids));
            }
        });
    }

    /**
     * Matches a case-insensitive substring of the title, so a query of "an" matches the titles
     * "Dan" and "ANNA" alike.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> findPersons(final String query) throws Exception
    {
        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                sqlQuery.where(person.title().containsIgnoreCase(query));
            }
        });
    }

    /**
     * Uses the same title match as above, then narrows it with excludedIds and caps it at
     * maxResults.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> findPersons(final String query, final Set<Long> excludedIds, final int maxResults) throws Exception
    {
        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                sqlQuery.where(person.title().containsIgnoreCase(query));

                // The NOT IN restriction is added only for a non-empty exclusion set; with an
                // empty set no id is excluded.
                if (!excludedIds.isEmpty())
                {
                    sqlQuery.where(person.id().notIn(excludedIds));
                }

                sqlQuery.limit(maxResults);
            }
        });
    }

    /**
     * Empty input returns an empty map without a query. Rows are ordered by ascending id, and
     * because findPersons keeps fetch order, the returned map iterates in that order too.
     */
    @Override
    public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> getPersonsByJiraUserIds(final Set<String> jiraUserIds) throws Exception
    {
        if (jiraUserIds.isEmpty())
        {
            return ImmutableMap.of();
        }

        return findPersons(new FindPersonsConfigurationFunction()
        {
            @Override
            public void applyToQuery(SQLQuery<Tuple> sqlQuery, QPerson person)
            {
                sqlQuery.where(person.jiraUserId().in(jiraUserIds))
                        .orderBy(person.id().asc());
            }
        });
    }

    /**
     * Adds one person row for each Jira user id that has no row yet. Existing ids are read first
     * in one query, then the remaining ids go into a single batched insert; for input {a, b, c}
     * with b already stored, rows for a and c are inserted. Only the Jira user id column is set.
     * Failures are wrapped in a PersistenceException carrying only the cause.
     */
    @Override
    public void insertJiraUserIds(ConnectionAdapter connectionAdapter, final Set<String> jiraUserIds) throws Exception
    {
        if (jiraUserIds.isEmpty())
        {
            return;
        }

        try
        {
            final QPerson person = persons.table();
            final List<String> existingJiraUsers = connectionAdapter.query().select(person.jiraUserId()).from(person).where(person.jiraUserId().in(jiraUserIds)).fetch();
            SQLInsertClause insertClause = connectionAdapter.query().insert(person);
            // Iterables.filter returns a lazy view, so the predicate runs each time the view is
            // iterated, here once for hasNext and again in the loop, both times against the same
            // fetched list.
            final Iterable<String> newUserIds = Iterables.filter(jiraUserIds, new Predicate<String>()
            {
                @Override
                public boolean apply(String input)
                {
                    return !existingJiraUsers.contains(input);
                }
            });

            // execute is reached only when at least one row has been added to the batch.
            if (newUserIds.iterator().hasNext())
            {
                for (String jiraUserId : newUserIds)
                {
                    insertClause.set(person.jiraUserId(), jiraUserId).addBatch();
                }

                insertClause.execute();
            }
        }
        catch (Exception e)
        {
            throw new PersistenceException(e);
        }
    }

    /**
     * Each request field is an Optional wrapping another Optional: the outer one says whether to
     * change the column, and the inner one gives the new value, with an absent inner value writing
     * NULL. For example, a present title that wraps absent clears the title, while an absent title
     * leaves it as it is. The UPDATE is restricted to the request's id and runs only if at least
     * one column was set.
     */
    @Override
    public void updatePerson(ConnectionAdapter connectionAdapter, UpdatePersonRequest request) throws Exception
    {
        try
        {
            QPerson person = persons.table();
            boolean hasChanges = false;
            SQLUpdateClause updateClause = connectionAdapter.query()
                    .update(person)
                    .where(person.id().eq(request.getId()));

            if (request.getTitle().isPresent())
            {
                hasChanges = true;
                updateClause.set(person.title(), request.getTitle().get().orNull());
            }
            if (request.getAvatarUrl().isPresent())
            {
                hasChanges = true;
                updateClause.set(person.avatarUrl(), request.getAvatarUrl().get().orNull());
            }
            if (request.getJoinDate().isPresent())
            {
                hasChanges = true;
                updateClause.set(person.start(), request.getJoinDate().get().orNull());
            }
            if (request.getLeaveDate().isPresent())
            {
                hasChanges = true;
                updateClause.set(person.end(), request.getLeaveDate().get().orNull());
            }

            if (hasChanges)
            {
                updateClause.execute();
            }

            // Absences are replaced through their own persistence regardless of hasChanges, so a
            // request holding only absences still updates them.
            if (request.getAbsences().isPresent())
            {
                personAbsencePersistence.set(connectionAdapter, request.getId(), request.getAbsences().get());
            }
        }
        catch (Exception e)
        {
            throw new PersistenceException(e);
        }
    }

    /**
     * Exposes persons.table() so callers can build their own queries against the person table.
     */
    @Override
    public QPerson getTable()
    {
        return persons.table();
    }

    /**
     * Builds a select of all projected columns from the person table, lets the callback add where,
     * limit or order clauses, then fetches. Rows go into a LinkedHashMap keyed by the id column,
     * so the returned ImmutableMap iterates in fetch order.
     */
    private ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> findPersons(final FindPersonsConfigurationFunction configurationFunction) throws Exception
    {
        return databaseProvider.run(new PersistenceFunction<ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>>>()
        {
            @Override
            public ImmutableMap<Long, Person<String, GeneralPersonDescription<String>>> apply(ConnectionAdapter connectionAdapter) throws Exception
            {
                QPerson person = persons.table();
                QPersonForSelect personForSelect = persons.tableForSelect();
                SQLQuery<Tuple> query = connectionAdapter.query().select(personForSelect.getAllColumns()).from(person);
                configurationFunction.applyToQuery(query, person);

                final List<Tuple> tuples = query.fetch();
                Map<Long, Person<String, GeneralPersonDescription<String>>> allPersons = Maps.newLinkedHashMap();

                for (Tuple tuple: tuples)
                {
                    long id = tuple.get(personForSelect.id());
                    allPersons.put(id, TupleToPersonTransformer.fromTuple(id, tuple, personForSelect));
                }
                return ImmutableMap.copyOf(allPersons);
            }
        });
    }

    /**
     * Callback through which each public finder adds its restrictions to the shared base query. It
     * is called once per findPersons call, before the fetch.
     */
    private interface FindPersonsConfigurationFunction
    {
        void applyToQuery(SQLQuery<Tuple> query, QPerson person);
    }
}
