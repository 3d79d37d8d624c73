/*
 * Serves team reads and writes by delegating to TeamPersistence, and most calls wrap failures in
 * TeamManagementException. Its central path is getDeepTeams: persistence returns teams whose
 * persons are keyed by plain String users, each distinct person is gathered and sent once to the
 * person service for enrichment, and the teams are rebuilt so their members carry enriched host
 * users. updateTeam groups its field changes in one persistence function on a provider connection.
 * The other writes call persistence methods that take no connection.
 */
package com.atlassian.rm.teams.core.team;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.FullEnrichedTeamService;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.atlassian.rm.teams.api.team.TeamSearchService;
import com.atlassian.rm.teams.api.team.TeamService;
import com.atlassian.rm.teams.api.team.UpdateTeamRequest;
import com.atlassian.rm.teams.core.TeamManagementPersistence;
import com.atlassian.rm.teams.core.person.DefaultPersonService;
import com.atlassian.rm.teams.core.resource.data.DefaultDeepResource;
import com.atlassian.rm.teams.core.team.data.DefaultDeepTeam;
import com.atlassian.rm.teams.core.team.data.DefaultDeepTeamFilterBuilder;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The teams, with their members in full and the host's users the members stand for.
 */
@Component("com.atlassian.rm.teams.core.team.DefaultTeamService")
public class DefaultTeamService implements GeneralTeamService, TeamService, TeamSearchService, FullEnrichedTeamService
{
    private final DatabaseProvider databaseProvider;
    private final TeamPersistence<FullResourceDescription, FullPersonDescription<String>> teamPersistence;
    private final DefaultPersonService personService;

    @Autowired
    public DefaultTeamService(final DatabaseProvider databaseProvider,
                              final TeamPersistence<FullResourceDescription, FullPersonDescription<String>> teamPersistence,
                              final DefaultPersonService personService)
    {
        this.databaseProvider = databaseProvider;
        this.teamPersistence = teamPersistence;
        this.personService = personService;
    }

    @Override
    public Optional<Team> getTeam(final long id) throws TeamManagementException
    {
        try
        {
            // The Optional from persistence is returned as is. Any exception, unchecked ones
            // included, becomes TeamManagementException with the cause kept.
            return teamPersistence.get(id);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public Collection<Long> getTeamIdsThatExist(final Collection<Long> ids) throws TeamManagementException
    {
        try
        {
            // Persistence returns a Set, so an id repeated in the input appears at most once in
            // the result.
            return teamPersistence.getTeamIdsThatExist(ids);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public List<Team> findTeams(final Optional<String> query, final int maxResults) throws TeamManagementException
    {
        try
        {
            // Only shared teams are searched. maxResults is forwarded without checks, so
            // persistence decides what zero or a negative value means.
            return teamPersistence.findSharedTeams(query, maxResults);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public Optional<DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeam(final long id)
            throws TeamManagementException
    {
        // Reuses getDeepTeams with a one-id set. For an unknown id, say 7, the map has no key 7,
        // get returns null and fromNullable turns that into absent.
        return Optional.fromNullable(getDeepTeams(Collections.singleton(id)).get(id));
    }

    @Override
    public Map<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getDeepTeams(final Set<Long> ids)
            throws TeamManagementException
    {
        // Only the persistence read sits in the try. Enrichment runs after it, so exceptions from
        // enrich are not wrapped here.
        final Map<Long, DeepTeam<String, FullResourceDescription, FullPersonDescription<String>>> teams;
        try
        {
            teams = teamPersistence.getDeepTeams(DefaultDeepTeamFilterBuilder.builder().setIds(Optional.of(ids)).build());
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
        // A person in several teams is stored once under its id, so enrich sees it a single time.
        // For example, person 5 in teams 1 and 2 gives one entry, and the linked map keeps
        // first-seen order.
        final Map<Long, Person<String, FullPersonDescription<String>>> persons = Maps.newLinkedHashMap();
        for (final DeepTeam<String, FullResourceDescription, FullPersonDescription<String>> team : teams.values())
        {
            for (final DeepResource<String, FullResourceDescription, FullPersonDescription<String>> resource : team.getResources())
            {
                persons.put(resource.getPerson().getId(), resource.getPerson());
            }
        }
        // The members below are looked up in this map by their person id.
        final Map<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> enrichedPersons = personService.enrich(persons);
        // Linked map, so teams keep the order in which persistence returned them.
        final Map<Long, DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> enrichedTeams = Maps.newLinkedHashMap();
        for (final DeepTeam<String, FullResourceDescription, FullPersonDescription<String>> team : teams.values())
        {
            final List<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> resources = Lists.newArrayList();
            for (final DeepResource<String, FullResourceDescription, FullPersonDescription<String>> resource : team.getResources())
            {
                // Only the person changes: the resource id and description are carried over, so
                // the rebuilt member differs from the stored one just in its user type.
                resources.add(new DefaultDeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>(resource.getId(),
                        resource.getDescription(), enrichedPersons.get(resource.getPerson().getId())));
            }
            // The team id and description are reused, and a team with no members gets an empty
            // list.
            enrichedTeams.put(team.getId(),
                    new DefaultDeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>(team.getId(), team.getDescription(), resources));
        }
        return enrichedTeams;
    }

    @Override
    public Set<Long> getTeamIds() throws TeamManagementException
    {
        try
        {
            return teamPersistence.getTeamIds();
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public long createTeam(final TeamDescription description) throws TeamManagementException
    {
        try
        {
            // Only the title, shareable flag and avatar URL are taken from the description. The id
            // that insert produces is returned.
            return teamPersistence.insert(description.getTitle(), description.isShareable(), description.getAvatarUrl());
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public boolean deleteTeam(final long id) throws TeamManagementException
    {
        try
        {
            // The boolean from TeamPersistence.delete is returned unchanged.
            return teamPersistence.delete(id);
        }
        catch (final Exception e)
        {
            throw new TeamManagementException(e);
        }
    }

    @Override
    public void updateTeam(final UpdateTeamRequest request) throws TeamManagementException
    {
        // All present fields are written through the one connection of a single run call. Absent
        // fields keep their stored values, so a request with nothing present writes nothing.
        TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Void>()
        {
            @Override
            public Void apply(final ConnectionAdapter connection) throws Exception
            {
                if (request.getTitle().isPresent())
                {
                    teamPersistence.setTitle(connection, request.getId(), request.getTitle().get());
                }
                if (request.getShareable().isPresent())
                {
                    teamPersistence.setShareable(connection, request.getId(), request.getShareable().get());
                }
                if (request.getAvatarUrl().isPresent())
                {
                    // setAvatarUrl takes the Optional itself, whereas the title and shareable
                    // setters take unwrapped values.
                    teamPersistence.setAvatarUrl(connection, request.getId(), request.getAvatarUrl());
                }
                return null;
            }
        });
    }
}
