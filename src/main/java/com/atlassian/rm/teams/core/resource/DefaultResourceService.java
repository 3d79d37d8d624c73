/*
 * Service layer for resources, the links between a team and a person with weekly hours, dates and
 * availability periods. Each public method wraps its database work in a PersistenceFunction run
 * through TeamManagementPersistence with the injected provider, and the persistence classes do the
 * SQL. Existence checks are made inside the same run as the insert or update they guard. When a
 * check fails, the function returns absent or false, and the method throws after the run. Reads
 * and deletes report missing ids by an empty result or false, not by an exception.
 */
package com.atlassian.rm.teams.core.resource;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.Resource;
import com.atlassian.rm.teams.api.resource.ResourceService;
import com.atlassian.rm.teams.api.resource.UpdateResourceRequest;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.atlassian.rm.teams.core.TeamManagementPersistence;
import com.atlassian.rm.teams.core.person.PersonPersistence;
import com.atlassian.rm.teams.core.resource.availability.ResourceAvailabilityPersistence;
import com.atlassian.rm.teams.core.team.TeamPersistence;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Puts persons in teams and sets the hours they give.
 */
@Component("com.atlassian.rm.teams.core.resource.DefaultResourceService")
public class DefaultResourceService implements ResourceService
{
    private final DatabaseProvider databaseProvider;
    private final ResourcePersistence resourcePersistence;
    private final ResourceAvailabilityPersistence availabilityPersistence;
    /**
     * Wildcard types are enough because the team is only tested for presence here.
     */
    private final TeamPersistence<?, ?> teamPersistence;
    private final PersonPersistence personPersistence;

    @Autowired
    public DefaultResourceService(final DatabaseProvider databaseProvider, final ResourcePersistence resourcePersistence,
                                  final ResourceAvailabilityPersistence availabilityPersistence, final TeamPersistence<?, ?> teamPersistence,
                                  final PersonPersistence personPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.resourcePersistence = resourcePersistence;
        this.availabilityPersistence = availabilityPersistence;
        this.teamPersistence = teamPersistence;
        this.personPersistence = personPersistence;
    }

    @Override
    public Collection<Resource<FullResourceDescription>> getFullResources(final Collection<Long> ids) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Collection<Resource<FullResourceDescription>>>()
        {
            @Override
            public Collection<Resource<FullResourceDescription>> apply(final ConnectionAdapter connection) throws Exception
            {
                // Ids with no row are left out, so the result can be shorter than ids. An empty
                // collection gives an empty list without a query.
                return resourcePersistence.get(connection, ids);
            }
        });
    }

    @Override
    public Collection<Long> getTeamIdForResources(final Collection<Long> ids) throws TeamManagementException
    {
        // Gives one team id per found resource, in resource id order. Duplicates are kept, so two
        // resources of team 5 give [5, 5]. Ids without a resource add nothing.
        final List<Long> teamIds = Lists.newArrayList();
        for (final Resource<FullResourceDescription> resource : getFullResources(ids))
        {
            teamIds.add(resource.getTeamId());
        }
        return teamIds;
    }

    @Override
    public long addResource(final long teamId, final long personId, final FullResourceDescription description)
            throws TeamManagementException, RelatedEntityNotAvailableException
    {
        final Optional<Long> id = TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Optional<Long>>()
        {
            @Override
            public Optional<Long> apply(final ConnectionAdapter connection) throws Exception
            {
                // The team is checked first; when it is missing, || skips the person lookup.
                // Returning absent here keeps the checks and the insert in one run and moves the
                // exception outside it.
                if (!teamPersistence.get(teamId, connection).isPresent() || !personPersistence.get(connection, personId).isPresent())
                {
                    return Optional.absent();
                }
                return Optional.of(resourcePersistence.add(connection, teamId, personId, description));
            }
        });
        // Absent means that the team or the person was missing. The message names both ids because
        // the code does not record which check failed.
        if (!id.isPresent())
        {
            throw new RelatedEntityNotAvailableException(String.format("No team %d or no person %d", teamId, personId));
        }
        return id.get();
    }

    @Override
    public boolean deleteResource(final long id) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // Goes through ResourcePersistence to the cascading deleter, which also removes
                // the resource's availabilities; its boolean is returned as is.
                return resourcePersistence.delete(id, connection);
            }
        });
    }

    @Override
    public void updateResource(final UpdateResourceRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException
    {
        final boolean updated = TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                return resourcePersistence.update(connection, request);
            }
        });
        // update reports false only when no resource has the request's id. A request with nothing
        // present still counts as updated.
        if (!updated)
        {
            throw new TeamManagementEntityNotAvailableException(String.format("No resource %d", request.getId()));
        }
    }

    @Override
    public long addAvailability(final long resourceId, final ResourceAvailability availability)
            throws TeamManagementException, TeamManagementEntityNotAvailableException
    {
        final Optional<Long> id = TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Optional<Long>>()
        {
            @Override
            public Optional<Long> apply(final ConnectionAdapter connection) throws Exception
            {
                // Looks up the single id through the list read. An empty list means there is no
                // resource, so nothing is inserted. The read also loads the resource's existing
                // availabilities.
                if (resourcePersistence.get(connection, Lists.newArrayList(resourceId)).isEmpty())
                {
                    return Optional.absent();
                }
                return Optional.of(availabilityPersistence.add(connection, resourceId, availability));
            }
        });
        if (!id.isPresent())
        {
            throw new TeamManagementEntityNotAvailableException(String.format("No resource %d", resourceId));
        }
        return id.get();
    }

    @Override
    public boolean deleteAvailability(final long resourceId, final long availabilityId) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // Both ids go into the delete's where clause. An availability id that belongs to
                // another resource therefore deletes nothing and gives false.
                return availabilityPersistence.delete(connection, resourceId, availabilityId);
            }
        });
    }
}
