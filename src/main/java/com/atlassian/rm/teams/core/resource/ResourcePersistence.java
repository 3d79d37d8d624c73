/*
 * Reads, inserts, updates and deletes resource rows, each on a connection supplied by the caller.
 * It keeps each resource's availability rows in step through ResourceAvailabilityPersistence. Both
 * reads go through one private finder that selects all columns in id order and loads each row's
 * availabilities. add and update write the resource row first and its availabilities after it.
 * Deletes are passed to the cascading delete component.
 */
package com.atlassian.rm.teams.core.resource;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.Resource;
import com.atlassian.rm.teams.api.resource.UpdateResourceRequest;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.atlassian.rm.teams.core.resource.availability.ResourceAvailabilityPersistence;
import com.atlassian.rm.teams.core.resource.data.DefaultFullResourceDescription;
import com.atlassian.rm.teams.core.resource.data.DefaultResource;
import com.atlassian.rm.teams.core.resource.schema.QResource;
import com.atlassian.rm.teams.core.resource.schema.QResourceFactory;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The persons in teams, with their availabilities.
 */
@Component("com.atlassian.rm.teams.core.resource.ResourcePersistence")
public class ResourcePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QResourceFactory resources;
    private final ResourceAvailabilityPersistence availabilityPersistence;
    private final ResourceDeletePersistence deletePersistence;

    @Autowired
    public ResourcePersistence(final DatabaseProvider databaseProvider, final QResourceFactory resources,
                               final ResourceAvailabilityPersistence availabilityPersistence, final ResourceDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.resources = resources;
        this.availabilityPersistence = availabilityPersistence;
        this.deletePersistence = deletePersistence;
    }

    /**
     * The resources of these ids that exist, by id.
     */
    public List<Resource<FullResourceDescription>> get(final ConnectionAdapter connectionAdapter, final Collection<Long> ids)
            throws DataValidationException
    {
        // An empty id collection returns a new empty list at once, so no IN clause over zero
        // values is built.
        return ids.isEmpty() ? Lists.<Resource<FullResourceDescription>>newArrayList() : find(connectionAdapter, resources.table().id().in(ids));
    }

    /**
     * The team's resources, by id.
     */
    public List<Resource<FullResourceDescription>> getForTeam(final ConnectionAdapter connectionAdapter, final long teamId)
            throws DataValidationException
    {
        return find(connectionAdapter, resources.table().teamId().eq(teamId));
    }

    /**
     * Runs one query for the rows plus one availability query per row, so n resources cost n + 1
     * queries.
     */
    private List<Resource<FullResourceDescription>> find(final ConnectionAdapter connectionAdapter, final Predicate where)
            throws DataValidationException
    {
        final QResource resource = resources.table();
        final List<Resource<FullResourceDescription>> result = Lists.newArrayList();
        for (final Tuple tuple : connectionAdapter.query().select(resource.getAllColumns()).from(resource).where(where)
                .orderBy(resource.id().asc()).fetch())
        {
            // The id is read once into a long because it is used twice: for the resource and to
            // load its availabilities.
            final long id = tuple.get(resource.id());
            // Null weekly hours, join date or leave date become absent through fromNullable.
            result.add(new DefaultResource<FullResourceDescription>(id, tuple.get(resource.teamId()), tuple.get(resource.personId()),
                    new DefaultFullResourceDescription(Optional.fromNullable(tuple.get(resource.weeklyHours())),
                            Optional.fromNullable(tuple.get(resource.joinDate())), Optional.fromNullable(tuple.get(resource.leaveDate())),
                            availabilityPersistence.getForResource(connectionAdapter, id))));
        }
        return result;
    }

    public long add(final ConnectionAdapter connectionAdapter, final long teamId, final long personId, final FullResourceDescription description)
            throws Exception
    {
        final QResource resource = resources.table();
        // executeWithKey runs the insert and returns the generated key as a long. orNull writes an
        // absent description value as an SQL null.
        final long id = databaseProvider.executeWithKey(connectionAdapter, connectionAdapter.query().insert(resource)
                .set(resource.teamId(), teamId)
                .set(resource.personId(), personId)
                .set(resource.weeklyHours(), description.getWeeklyHours().orNull())
                .set(resource.joinDate(), description.getJoinDate().orNull())
                .set(resource.leaveDate(), description.getLeaveDate().orNull()), long.class);
        // Availabilities are inserted only after the row exists, because each one needs the new id
        // as its resource id.
        for (final ResourceAvailability availability : description.getAvailabilities())
        {
            availabilityPersistence.add(connectionAdapter, id, availability);
        }
        return id;
    }

    /**
     * Sets the request's present values; whether there was a resource of its id.
     */
    public boolean update(final ConnectionAdapter connectionAdapter, final UpdateResourceRequest request) throws Exception
    {
        // A missing id is detected by a full read, which also loads the availabilities. Returning
        // false leaves the caller to report the missing resource.
        if (get(connectionAdapter, Lists.newArrayList(request.getId())).isEmpty())
        {
            return false;
        }
        final QResource resource = resources.table();
        // Only present values are set, and an absent one leaves its column unchanged, so this path
        // cannot clear a column to null.
        final SQLUpdateClause update = connectionAdapter.query().update(resource).where(resource.id().eq(request.getId()));
        if (request.getWeeklyHours().isPresent())
        {
            update.set(resource.weeklyHours(), request.getWeeklyHours().get());
        }
        if (request.getJoinDate().isPresent())
        {
            update.set(resource.joinDate(), request.getJoinDate().get());
        }
        if (request.getLeaveDate().isPresent())
        {
            update.set(resource.leaveDate(), request.getLeaveDate().get());
        }
        // A request with no column value gives an empty clause, which is not executed;
        // availabilities can still change below.
        if (!update.isEmpty())
        {
            update.execute();
        }
        // Absent availabilities leave the stored ones alone. A present list, even an empty one,
        // replaces them all.
        if (request.getAvailabilities().isPresent())
        {
            availabilityPersistence.set(connectionAdapter, request.getId(), request.getAvailabilities().get());
        }
        return true;
    }

    public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }
}
