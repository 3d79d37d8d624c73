/*
 * Stores the availability periods of resources on connections passed in by the caller. It offers a
 * per-resource read in id order, a single insert, a replace-all and a delete checked against the
 * owning resource. Reading rebuilds each row through DefaultResourceAvailability, whose
 * constructor checks the dates and hours again, so a stored row that breaks them makes the read
 * throw DataValidationException. Replacing deletes through the cascading deleter, then calls add
 * for each period.
 */
package com.atlassian.rm.teams.core.resource.availability;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.atlassian.rm.teams.core.resource.availability.schema.QResourceAvailability;
import com.atlassian.rm.teams.core.resource.availability.schema.QResourceAvailabilityFactory;
import com.atlassian.rm.teams.core.resource.schema.QResource;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The periods in which resources give other hours a week than their usual ones.
 */
@Component("com.atlassian.rm.teams.core.resource.availability.ResourceAvailabilityPersistence")
public class ResourceAvailabilityPersistence
{
    private final DatabaseProvider databaseProvider;
    private final QResourceAvailabilityFactory availabilities;
    /**
     * Only set uses this deleter, to remove by the resource foreign key; delete by id builds its
     * own statement.
     */
    private final ResourceAvailabilityDeletePersistence deletePersistence;

    @Autowired
    public ResourceAvailabilityPersistence(final DatabaseProvider databaseProvider, final QResourceAvailabilityFactory availabilities,
                                           final ResourceAvailabilityDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.availabilities = availabilities;
        this.deletePersistence = deletePersistence;
    }

    /**
     * The resource's availabilities, by id.
     */
    public List<ResourceAvailability> getForResource(final ConnectionAdapter connectionAdapter, final long resourceId) throws DataValidationException
    {
        final QResourceAvailability availability = availabilities.table();
        final List<ResourceAvailability> result = Lists.newArrayList();
        for (final Tuple tuple : connectionAdapter.query().select(availability.getAllColumns()).from(availability)
                .where(availability.resourceId().eq(resourceId)).orderBy(availability.id().asc()).fetch())
        {
            // The id column is wrapped with Optional.of, so periods read back always carry their
            // id. Null date columns become absent.
            result.add(new DefaultResourceAvailability(Optional.of(tuple.get(availability.id())), Optional.fromNullable(tuple.get(availability.start())),
                    Optional.fromNullable(tuple.get(availability.end())), tuple.get(availability.weeklyHours())));
        }
        return result;
    }

    public long add(final ConnectionAdapter connectionAdapter, final long resourceId, final ResourceAvailability resourceAvailability)
            throws Exception
    {
        final QResourceAvailability availability = availabilities.table();
        // The period's own id is not written; the database generates one, which executeWithKey
        // returns as a long.
        return databaseProvider.executeWithKey(connectionAdapter, connectionAdapter.query().insert(availability)
                .set(availability.resourceId(), resourceId)
                .set(availability.start(), resourceAvailability.getStartDate().orNull())
                .set(availability.end(), resourceAvailability.getEndDate().orNull())
                .set(availability.weeklyHours(), resourceAvailability.getWeeklyHours()), long.class);
    }

    /**
     * Replaces the resource's availabilities.
     */
    public void set(final ConnectionAdapter connectionAdapter, final long resourceId, final List<ResourceAvailability> resourceAvailabilities)
            throws Exception
    {
        // QResource.class names the referenced table, so every availability of this resource is
        // removed before the new list is inserted. An empty list leaves the resource with none.
        deletePersistence.deleteOnForeignKey(resourceId, QResource.class, connectionAdapter);
        // Each inserted period gets a fresh generated id, so ids read before a set no longer match
        // after it.
        for (final ResourceAvailability resourceAvailability : resourceAvailabilities)
        {
            add(connectionAdapter, resourceId, resourceAvailability);
        }
    }

    /**
     * Whether the resource had an availability of this id to delete.
     */
    public boolean delete(final ConnectionAdapter connectionAdapter, final long resourceId, final long availabilityId)
    {
        final QResourceAvailability availability = availabilities.table();
        // The delete runs in one statement; the count of deleted rows is above zero only when the
        // id exists under this resource.
        return connectionAdapter.query().delete(availability)
                .where(availability.id().eq(availabilityId).and(availability.resourceId().eq(resourceId))).execute() > 0;
    }
}
