/*
 * Spring component that hands the shared cascading delete base the resource table factory, the
 * database provider and one dependent deleter, for availabilities. ResourcePersistence delegates
 * single deletes to it, and PersonDeletePersistence lists it among its cascades.
 */
package com.atlassian.rm.teams.core.resource;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.resource.availability.ResourceAvailabilityDeletePersistence;
import com.atlassian.rm.teams.core.resource.schema.QResource;
import com.atlassian.rm.teams.core.resource.schema.QResourceFactory;
import com.google.common.collect.ImmutableList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes resources with their availabilities, by id or with their team or person.
 */
@Component("com.atlassian.rm.teams.core.resource.ResourceDeletePersistence")
public class ResourceDeletePersistence extends BaseCascadingDeletePersistence<QResource>
{
    @Autowired
    public ResourceDeletePersistence(final DatabaseProvider databaseProvider, final QResourceFactory resources,
                                     final ResourceAvailabilityDeletePersistence availabilities)
    {
        // The availability deleter is the only listed dependent, so availabilities are the one
        // table this delete cascades into.
        super(databaseProvider, resources, ImmutableList.<CascadingDeletePersistence>of(availabilities));
    }
}
