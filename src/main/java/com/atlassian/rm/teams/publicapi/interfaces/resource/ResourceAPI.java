package com.atlassian.rm.teams.publicapi.interfaces.resource;

import com.atlassian.rm.common.publicapi.exception.APIException;

/**
 * The public API of the resources.
 */
public interface ResourceAPI
{
    /**
     * The id of the resource's new availability.
     */
    long create(long resourceId, ResourceAvailabilityDTO availability) throws APIException;

    /**
     * Whether the resource had an availability of this id to delete.
     */
    boolean deleteAvailability(long resourceId, long availabilityId) throws APIException;
}
