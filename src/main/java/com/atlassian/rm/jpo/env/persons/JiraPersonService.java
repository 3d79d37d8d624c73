/*
 * Adapts the team-management person bridge to the environment's own person types. Each method
 * resolves the bridge through personServiceBridgeProxy.get(), forwards the request, and converts
 * bridge results into DefaultPerson, DefaultJiraUser, DefaultPersonAbsence and anonymous Ability
 * objects using the private transform helpers. Bridge failures become environment exceptions.
 * Plugin absence and team-management errors map to team-management-not-available, related-entity
 * errors map to related-entity-not-available, and missing entities map to entity-not-found.
 * getPersons differs: it wraps every failure other than plugin absence in a generic
 * EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridgeProxy;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.env.persons.absences.PersonAbsence;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(JiraPersonService.COMPONENT_KEY)
public class JiraPersonService implements EnvironmentPersonService
{
    public static final String COMPONENT_KEY = "com.atlassian.rm.jpo.env.persons." + "JiraPersonService";
    /**
     * get() is called inside each method's try block, so any checked exception it raises passes
     * through the same translation as the bridge call itself.
     */
    private final PersonServiceBridgeProxy personServiceBridgeProxy;

    @Autowired
    public JiraPersonService(final PersonServiceBridgeProxy personServiceBridgeProxy)
    {
        this.personServiceBridgeProxy = personServiceBridgeProxy;
    }

    @Override
    public long createPerson(final PersonDescription personDescription)
        throws EnvironmentTeamManagementNotAvailableException, EnvironmentRelatedEntityNotAvailableException,
        EnvironmentEntityNotFoundException
    {
        try
        {
            // The incoming description is wrapped in an anonymous bridge PersonDescription. Its
            // getters read personDescription whenever the bridge asks, so nothing is copied up
            // front. The long the bridge returns is passed straight back.
            return personServiceBridgeProxy.get()
                                           .createPerson(new com.atlassian.rm.jpo.bridges.teams.api.persons.PersonDescription()
                                           {
                                               @Override
                                               public Optional<String> getTitle()
                                               {
                                                   return personDescription.getTitle();
                                               }

                                               @Override
                                               public Optional<String> getAvatarUrl()
                                               {
                                                   return personDescription.getAvatarUrl();
                                               }

                                               @Override
                                               public Optional<String> getJiraUserId()
                                               {
                                                   return personDescription.getJiraUserId();
                                               }
                                           });
        }
        catch (final PluginNotAvailableException | TeamManagementException e)
        {
            // Plugin absence and team-management errors share one exception type, and the original
            // exception is kept as the cause.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (final RelatedEntityNotAvailableException e)
        {
            // In this branch the bridge exception is not passed on as a cause, unlike the other
            // two branches.
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (final TeamManagementEntityNotAvailableException e)
        {
            // A bridge entity-not-available error is reported to callers as entity-not-found.
            throw new EnvironmentEntityNotFoundException(e);
        }
    }

    @Override
    public Optional<Person> getPerson(final long id) throws DataValidationException,
        EnvironmentTeamManagementNotAvailableException, EnvironmentRelatedEntityNotAvailableException,
        EnvironmentEntityNotFoundException
    {
        try
        {
            // bridgedPerson.get() is called many times below, but only after isPresent() has
            // returned true.
            final Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.Person> bridgedPerson =
                personServiceBridgeProxy.get().getPerson(id);
            if (bridgedPerson.isPresent())
            {
                // The cast widens DefaultPerson so that Optional.of produces Optional<Person>.
                // Guava's Optional is invariant, so Optional<DefaultPerson> would not match the
                // return type.
                return Optional.of((Person) new DefaultPerson(bridgedPerson.get().getId(),
                    bridgedPerson.get().getTitle(),
                    bridgedPerson.get().getAvatarUrl(),
                    transformJiraUser(bridgedPerson.get().getJiraUser()),
                    transformPersonAbsences(bridgedPerson.get().getAbsences()),
                    transformAbilities(bridgedPerson.get().getAbilities()),
                    bridgedPerson.get().getStartDate(),
                    bridgedPerson.get().getEndDate()));
            }
            else
            {
                // An id the bridge does not know, with no bridge error, yields absent rather than
                // an exception.
                return Optional.absent();
            }
        }
        catch (final PluginNotAvailableException | TeamManagementException e)
        {
            // Same exception mapping as createPerson.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (final RelatedEntityNotAvailableException e)
        {
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (final TeamManagementEntityNotAvailableException e)
        {
            throw new EnvironmentEntityNotFoundException(e);
        }
    }

    @Override
    public ImmutableMap<Long, Person> getPersons(final Set<Long> ids) throws DataValidationException,
        EnvironmentServiceException
    {
        try
        {
            // The loop walks only the keys the bridge returned, so any requested id missing from
            // the bridge map is also missing from the result.
            ImmutableMap<Long, com.atlassian.rm.jpo.bridges.teams.api.persons.Person> bridgedPeople =
                personServiceBridgeProxy.get().getPersons(ids);

            // The map is filled as a mutable HashMap and copied into an ImmutableMap at the end.
            // No value is null, because each value is a newly constructed DefaultPerson.
            Map<Long, Person> people = Maps.newHashMap();
            for (Long id : bridgedPeople.keySet())
            {
                com.atlassian.rm.jpo.bridges.teams.api.persons.Person bridgedPerson = bridgedPeople.get(id);
                people.put(id, new DefaultPerson(bridgedPerson.getId(),
                    bridgedPerson.getTitle(),
                    bridgedPerson.getAvatarUrl(),
                    transformJiraUser(bridgedPerson.getJiraUser()),
                    transformPersonAbsences(bridgedPerson.getAbsences()),
                    transformAbilities(bridgedPerson.getAbilities()),
                    bridgedPerson.getStartDate(),
                    bridgedPerson.getEndDate()));
            }

            return ImmutableMap.copyOf(people);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            // This catches everything else, including DataValidationException from
            // transformJiraUser, team-management errors and runtime failures such as a failed cast
            // in the transforms. All of them are wrapped in EnvironmentServiceException. It must
            // stay after the PluginNotAvailableException catch, because that catch keeps its own
            // specific mapping.
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean deletePerson(long id)
        throws EnvironmentTeamManagementNotAvailableException, EnvironmentRelatedEntityNotAvailableException,
        EnvironmentEntityNotFoundException
    {
        try
        {
            // The bridge's boolean is returned unchanged, and errors map the same way as in
            // createPerson.
            return personServiceBridgeProxy.get().deletePerson(id);
        }
        catch (PluginNotAvailableException | TeamManagementException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (RelatedEntityNotAvailableException e)
        {
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (TeamManagementEntityNotAvailableException e)
        {
            throw new EnvironmentEntityNotFoundException(e);
        }
    }

    /**
     * The parameter is an Object that is cast without a check. At runtime only the Optional type
     * is verified, so an element of a different type would fail later, when get() is used as a
     * bridge JiraUser.
     */
    private Optional<JiraUser> transformJiraUser(final Object jiraUser) throws DataValidationException
    {
        Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> jiraUserOptional =
            (Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser>) jiraUser;

        if (jiraUserOptional.isPresent())
        {
            // A present bridge user is copied field by field into a DefaultJiraUser (title, email,
            // avatar URL, user id and username). An absent one maps to absent.
            return Optional.of((JiraUser) new DefaultJiraUser(jiraUserOptional.get().getTitle(),
                jiraUserOptional.get().getEmail(),
                jiraUserOptional.get().getAvatarUrl(),
                jiraUserOptional.get().getJiraUserId(),
                jiraUserOptional.get().getJiraUsername()));
        }
        else
        {
            return Optional.absent();
        }
    }

    private List<PersonAbsence> transformPersonAbsences(final Object rawAbsences)
    {
        List<com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence> absences =
            (List<com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence>) rawAbsences;
        // Lists.transform returns a lazy view over the cast bridge list, not a copy. Each element
        // is converted again on every access, and the view reflects the bridge list, so a
        // DefaultPerson holds a live mapping over it.
        return Lists.transform(absences,
            new Function<com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence, PersonAbsence>()
            {
                @Override
                public PersonAbsence apply(
                    final com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence input)
                {
                    // Every access builds a new DefaultPersonAbsence, so two reads of the same
                    // index return distinct objects.
                    return new DefaultPersonAbsence(input.getTitle(), input.getStart(), input.getEnd());
                }
            });
    }

    private List<Ability> transformAbilities(final Object rawAbilities)
    {
        List<com.atlassian.rm.jpo.bridges.teams.api.ability.Ability> abilities =
            (List<com.atlassian.rm.jpo.bridges.teams.api.ability.Ability>) rawAbilities;

        // This is a lazy view like the absences list. Elements are converted on access, not once.
        return Lists.transform(abilities,
            new Function<com.atlassian.rm.jpo.bridges.teams.api.ability.Ability, Ability>()
            {
                @Override
                public Ability apply(@Nullable final com.atlassian.rm.jpo.bridges.teams.api.ability.Ability ability)
                {
                    // The returned Ability is a live wrapper. Each getter reads the bridge ability
                    // when it is called rather than copying values at transform time.
                    return new Ability()
                    {
                        @Override
                        public long getId()
                        {
                            return ability.getId();
                        }

                        @Override
                        public long getSkillId()
                        {
                            return ability.getSkillId();
                        }

                        @Override
                        public long getPersonId()
                        {
                            return ability.getPersonId();
                        }
                    };
                }
            });
    }
}
