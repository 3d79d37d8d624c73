/*
 * Spring component that gives the shared cascading delete base the availability table factory and
 * the database provider. ResourceDeletePersistence lists it as a dependent, and
 * ResourceAvailabilityPersistence uses it to clear a resource's availabilities by foreign key.
 */
package com.atlassian.rm.teams.core.resource.availability;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.resource.availability.schema.QResourceAvailability;
import com.atlassian.rm.teams.core.resource.availability.schema.QResourceAvailabilityFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes availabilities, by id or with their resource.
 */
@Component("com.atlassian.rm.teams.core.resource.availability.ResourceAvailabilityDeletePersistence")
public class ResourceAvailabilityDeletePersistence extends BaseCascadingDeletePersistence<QResourceAvailability>
{
    @Autowired
    public ResourceAvailabilityDeletePersistence(final DatabaseProvider databaseProvider, final QResourceAvailabilityFactory availabilities)
    {
        // The dependent list is empty, so deleting availabilities cascades into no further table.
        super(databaseProvider, availabilities, Collections.<CascadingDeletePersistence>emptyList());
    }
}
