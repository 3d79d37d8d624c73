/*
 * Adapts person operations to the team-management EnrichedPersonService, which is reached through
 * a BundleServiceAccessor. Each public method creates an accessor and runs one service call inside
 * a ServiceCallback; any exception from perform is routed through ExceptionHandler into the
 * bridge's declared exceptions. Reads go through transformPerson, which copies a team-management
 * person into a DefaultPerson and hands its Jira user, absences and abilities to the smaller
 * transform helpers. transformPeople applies it to every map entry. The helpers take Object or raw
 * types and cast them unchecked.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultJiraUser;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultPerson;
import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonDescription;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.persons.PersonServiceBridge00")
@SupportedVersions (all = true)
class PersonServiceBridge00 implements PersonServiceBridge
{
    // Injected once and used to build a fresh EnrichedPersonService accessor per call; the class
    // keeps no other state.
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public PersonServiceBridge00 (BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public long createPerson (final PersonDescription jpoPersonDescription) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        // The accessor is built before the try, so anything createServiceAccessor throws reaches
        // the caller without passing through ExceptionHandler. The other public methods follow the
        // same order.
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor =
                bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<EnrichedPersonService, Long>()
            {
                @Override
                public Long perform (final EnrichedPersonService enrichedPersonService) throws Exception
                {
                    // The description is typed with Void as its Jira user type and reports that
                    // user as absent, so the new person is not linked to a Jira user. Title and
                    // avatar URL are read from the caller's description each time the service
                    // calls these getters.
                    return enrichedPersonService.createPerson(new GeneralPersonDescription<Void>()
                    {

                        @Override
                        public Optional<String> getTitle ()
                        {
                            return jpoPersonDescription.getTitle();
                        }

                        @Override
                        public Optional<String> getAvatarUrl ()
                        {
                            return jpoPersonDescription.getAvatarUrl();
                        }

                        @Override
                        public Optional<Void> getJiraUser ()
                        {
                            return Optional.absent();
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    @Override
    public Optional<Person> getPerson (final long personId) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor =
                bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);
        try
        {
            Person person = serviceAccessor.perform(new ServiceCallback<EnrichedPersonService, Person>()
            {
                @Override
                public Person perform (final EnrichedPersonService enrichedPersonService) throws Exception
                {
                    // The result is typed with FullPersonDescription, the same shape that
                    // transformPerson casts to.
                    Optional<com.atlassian.rm.teams.api.person.Person<JiraUser, FullPersonDescription<JiraUser>>> tmPerson =
                            enrichedPersonService.getDeepPerson(personId);
                    // ServiceCallback yields a plain Person, so an absent result leaves the
                    // callback as null and fromNullable below turns it back into
                    // Optional.absent(). For example, when getDeepPerson returns absent, the
                    // caller gets Optional.absent() rather than an exception.
                    return tmPerson.isPresent() ? transformPerson(tmPerson.get()) : null;
                }
            });
            return Optional.fromNullable(person);
        }
        catch (Exception e)
        {
            // handleException always throws; this return only satisfies the compiler.
            return ExceptionHandler.handleException(e);
        }
    }

    @Override
    public ImmutableMap<Long, Person> getPersons (final Set<Long> personIds) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor =
                bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);
        try
        {
            return serviceAccessor.perform(new ServiceCallback<EnrichedPersonService, ImmutableMap<Long, Person>>()
            {
                @Override
                public ImmutableMap<Long, Person> perform (final EnrichedPersonService enrichedPersonService)
                        throws Exception
                {
                    // transformPeople converts exactly the keys present in the map the service
                    // returns and adds none, so an empty map gives an empty result.
                    return transformPeople(enrichedPersonService.getDeepPersons(personIds));
                }
            });
        }
        catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    @Override
    public boolean deletePerson (final long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor =
                bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);
        try
        {
            return serviceAccessor.perform(new ServiceCallback<EnrichedPersonService, Boolean>()
            {
                @Override
                public Boolean perform (final EnrichedPersonService enrichedPersonService) throws Exception
                {
                    // The Boolean from the service is unboxed to the primitive return value after
                    // perform returns.
                    return enrichedPersonService.deletePerson(id);
                }
            });
        }
        catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    // Accepts a raw ImmutableMap. The generic cast below is unchecked under erasure, so a value of
    // another type fails only once transformPerson uses it.
    private ImmutableMap<Long, Person> transformPeople (ImmutableMap tmPeopleObject) throws DataValidationException
    {
        ImmutableMap<Long, com.atlassian.rm.teams.api.person.Person<JiraUser, GeneralPersonDescription<JiraUser>>>
                tmPeople = (ImmutableMap<Long, com.atlassian.rm.teams.api.person.Person<JiraUser, GeneralPersonDescription<JiraUser>>>) tmPeopleObject;
        // The entries are collected in a mutable HashMap and then copied. The result therefore
        // iterates in the HashMap's order, not in the order of the service's map.
        Map<Long, Person> jpoPeople = Maps.newHashMap();
        for (Long id : tmPeople.keySet())
        {
            jpoPeople.put(id, transformPerson(tmPeople.get(id)));
        }
        return ImmutableMap.copyOf(jpoPeople);
    }

    // Every field except the id comes from the person's description, which is fetched once per
    // field. Jira user, absences and abilities are converted by the helpers below, while title,
    // avatar URL and the start and end dates pass through unchanged.
    private Person transformPerson (Object tmPersonObject) throws DataValidationException
    {
        com.atlassian.rm.teams.api.person.Person<JiraUser, FullPersonDescription<JiraUser>> tmPerson =
                (com.atlassian.rm.teams.api.person.Person<JiraUser, FullPersonDescription<JiraUser>>)tmPersonObject;
        return new DefaultPerson(tmPerson.getId(), tmPerson.getDescription().getTitle(),
                tmPerson.getDescription().getAvatarUrl(), transformJiraUser(tmPerson.getDescription().getJiraUser()),
                transformAbsences(tmPerson.getDescription().getAbsences()),
                transformAbilities(tmPerson.getDescription().getAbilities()),
                tmPerson.getDescription().getStartDate(),
                tmPerson.getDescription().getEndDate());
    }

    private List<PersonAbsence> transformAbsences (Object absences)
    {
        List<com.atlassian.rm.teams.api.person.absence.PersonAbsence> personAbsences =
                (List<com.atlassian.rm.teams.api.person.absence.PersonAbsence>)absences;
        // Lists.transform returns a lazy view. Copying it into a new ArrayList applies the
        // function once per absence right away and detaches the result from the service's list. An
        // empty input gives an empty list.
        return Lists.newArrayList(Lists.transform(personAbsences,
                new Function<com.atlassian.rm.teams.api.person.absence.PersonAbsence, PersonAbsence>()
        {
            @Override
            public PersonAbsence apply (final com.atlassian.rm.teams.api.person.absence.PersonAbsence input)
            {
                // Only title, start and end are copied into the bridge's absence type.
                return new DefaultPersonAbsence(input.getTitle(), input.getStart(), input.getEnd());
            }
        }));
    }

    private List<Ability> transformAbilities (Object abilities)
    {
        List<com.atlassian.rm.teams.api.ability.Ability> tmAbilities =
                (List<com.atlassian.rm.teams.api.ability.Ability>) abilities;
        // Same eager copy as in transformAbsences, producing one bridge Ability per source
        // ability.
        return Lists.newArrayList(Lists.transform(tmAbilities,
                new Function<com.atlassian.rm.teams.api.ability.Ability, Ability>()
        {
            @Override
            public Ability apply (final com.atlassian.rm.teams.api.ability.Ability ability)
            {
                // The anonymous Ability keeps a reference to the source ability and reads id,
                // skill id and person id from it on each getter call rather than copying them.
                return new Ability()
                {
                    @Override
                    public long getId ()
                    {
                        return ability.getId();
                    }

                    @Override
                    public long getSkillId ()
                    {
                        return ability.getSkillId();
                    }

                    @Override
                    public long getPersonId ()
                    {
                        return ability.getPersonId();
                    }
                };
            }
        }));
    }

    private Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser>
    transformJiraUser(Object jiraUser) throws DataValidationException
    {
        // Unchecked cast of the Optional. An absent Jira user maps to absent, and a present one
        // maps to a DefaultJiraUser built from its title, email, avatar URL, Jira user id and
        // username.
        Optional<JiraUser> jiraUserOptional = (Optional<JiraUser>) jiraUser;
        if (jiraUserOptional.isPresent())
        {
            // The explicit cast widens DefaultJiraUser to the bridge JiraUser interface, so
            // Optional.of yields the Optional type the method declares.
            return Optional.of((com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser)
                    new DefaultJiraUser(jiraUserOptional.get().getTitle(), jiraUserOptional.get().getEmail(),
                            jiraUserOptional.get().getAvatarUrl(), jiraUserOptional.get().getJiraUserId(),
                            jiraUserOptional.get().getJiraUsername()));
        }
        return Optional.absent();
    }
}
