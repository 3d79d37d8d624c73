/*
 * Service over persons that turns persistence failures into TeamManagementException and replaces
 * stored user ids with user details from the host's user service. Reads go to PersonPersistence,
 * which returns persons keyed by id with the user still given as a String id. enrich then fetches
 * all those users in one call and rebuilds each person around a JiraUser that is absent when the
 * host has no such user. Absences are written through PersonAbsencePersistence, and addAbsence
 * runs its existence check and insert on one connection via TeamManagementPersistence.run.
 */
package com.atlassian.rm.teams.core.person;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.core.TeamManagementPersistence;
import com.atlassian.rm.teams.core.person.absence.PersonAbsencePersistence;
import com.atlassian.rm.teams.core.person.data.DefaultDeepPerson;
import com.atlassian.rm.teams.core.person.data.DefaultDeepPersonDescription;
import com.atlassian.rm.teams.core.person.data.DefaultJiraUser;
import com.atlassian.rm.teams.env.user.EnvironmentUserService;
import com.atlassian.rm.teams.env.user.User;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The persons, their absences, and the host's users they stand for (a person whose user no longer exists stands
 * for none).
 */
@Component("com.atlassian.rm.teams.core.person.DefaultPersonService")
public class DefaultPersonService implements EnrichedPersonService
{
    /**
     * Only addAbsence uses this, to run its check and insert on one connection.
     */
    private final DatabaseProvider databaseProvider;
    private final PersonPersistence personPersistence;
    private final PersonAbsencePersistence absencePersistence;
    private final EnvironmentUserService userService;

    @Autowired
    public DefaultPersonService(final DatabaseProvider databaseProvider, final PersonPersistence personPersistence,
                                final PersonAbsencePersistence absencePersistence, final EnvironmentUserService userService)
    {
        this.databaseProvider = databaseProvider;
        this.personPersistence = personPersistence;
        this.absencePersistence = absencePersistence;
        this.userService = userService;
    }

    @Override
    public long createPerson(final GeneralPersonDescription<Void> description) throws TeamManagementException
    {
        // The new row's id comes straight from personPersistence.insert; any exception, checked or
        // unchecked, is wrapped in TeamManagementException with the cause kept.
        try
        {
            return personPersistence.insert(description);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public Optional<Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPerson(final long id) throws TeamManagementException
    {
        // Reuses the batch lookup with a one-element set; a missing id leaves the map without an
        // entry, and the null from get becomes absent through fromNullable.
        return Optional.fromNullable(getDeepPersons(Sets.newHashSet(id)).get(id));
    }

    @Override
    public ImmutableMap<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPersons(final Set<Long> ids) throws TeamManagementException
    {
        try
        {
            // Enrichment happens before the copy; ImmutableMap.copyOf keeps the insertion order of
            // the LinkedHashMap that enrich builds, which follows the iteration order of the map
            // persistence returned.
            return ImmutableMap.copyOf(enrich(personPersistence.getDeepPersons(ids)));
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public boolean deletePerson(final long id) throws TeamManagementException
    {
        try
        {
            return personPersistence.delete(id);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    /**
     * All persons without their absences and abilities, by id.
     */
    public Collection<Person<String, GeneralPersonDescription<String>>> getPersons() throws TeamManagementException
    {
        try
        {
            // Copying into a TreeMap orders the values by ascending person id, so ids 12, 3 and 7
            // come back as 3, 7, 12 whatever order the persistence map had.
            return new TreeMap<Long, Person<String, GeneralPersonDescription<String>>>(personPersistence.getAllPersons()).values();
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    /**
     * The persons of these ids that exist, without their absences and abilities, by id.
     */
    public Collection<Person<String, GeneralPersonDescription<String>>> getPersons(final Set<Long> ids) throws TeamManagementException
    {
        try
        {
            // Ordered by ascending id in the same way as getPersons(), e.g. ids {12, 3} come back
            // as 3 then 12.
            return new TreeMap<Long, Person<String, GeneralPersonDescription<String>>>(personPersistence.getPersons(ids)).values();
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    /**
     * Gives the person another absence; fails with TeamManagementEntityNotAvailableException when there is no person
     * of this id.
     */
    public long addAbsence(final long personId, final PersonAbsence absence) throws TeamManagementException, TeamManagementEntityNotAvailableException
    {
        // The person lookup and the insert share one connection inside run, so the insert happens
        // only when the person was found on that same connection; an absent result carries the
        // missing person out of the callback.
        final Optional<Long> id = TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Optional<Long>>()
        {
            @Override
            public Optional<Long> apply(final ConnectionAdapter connection) throws Exception
            {
                return personPersistence.get(connection, personId).isPresent()
                        ? Optional.of(absencePersistence.add(connection, personId, absence)) : Optional.<Long>absent();
            }
        });
        // Thrown here, after run has returned, rather than inside the callback, whose exceptions
        // pass through run; for personId 42 the message reads "No person 42".
        if (!id.isPresent())
        {
            throw new TeamManagementEntityNotAvailableException(String.format("No person %d", personId));
        }
        return id.get();
    }

    /**
     * Whether there was an absence of this id to delete.
     */
    public boolean deleteAbsence(final long absenceId) throws TeamManagementException
    {
        try
        {
            return absencePersistence.delete(absenceId);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    /**
     * The persons with the host's users they stand for in place of the users' ids.
     */
    public Map<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> enrich(final Map<Long, Person<String, FullPersonDescription<String>>> persons)
    {
        // The first pass gathers the distinct user ids of all persons, so the user service is
        // called once for the whole map rather than once per person; a person without a user adds
        // nothing, since asSet of an absent Optional is empty.
        final Set<String> userIds = Sets.newHashSet();
        for (final Person<String, FullPersonDescription<String>> person : persons.values())
        {
            userIds.addAll(person.getDescription().getJiraUser().asSet());
        }
        // Any user id this map holds no entry for leads to an absent user in the second pass.
        final Map<String, User> users = userService.getUsers(userIds);
        // A linked map keeps the iteration order of the input persons.
        final Map<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> enriched = Maps.newLinkedHashMap();
        for (final Person<String, FullPersonDescription<String>> person : persons.values())
        {
            final FullPersonDescription<String> description = person.getDescription();
            // When the map holds no user for this person's id, user stays null.
            final User user = users.get(description.getJiraUser().orNull());
            // Display name, email, id and name are copied from the host user into the new
            // JiraUser.
            final Optional<JiraUser> jiraUser = user == null ? Optional.<JiraUser>absent()
                    : Optional.<JiraUser>of(new DefaultJiraUser(user.getDisplayName(), user.getEmail(), null, user.getId(), user.getName()));
            // Everything but the user is carried over unchanged, including the same absence and
            // ability list objects, so each result shares those lists with its input person.
            enriched.put(person.getId(), new DefaultDeepPerson<JiraUser>(person.getId(), new DefaultDeepPersonDescription<JiraUser>(description.getTitle(),
                    description.getAvatarUrl(), jiraUser, description.getStartDate(), description.getEndDate(), description.getAbsences(),
                    description.getAbilities())));
        }
        return enriched;
    }
}
