/*
 * A Spring component that maps ResourceAPI onto ResourceService. It checks its input first, builds
 * a DefaultResourceAvailability with an absent id and optional bounds, and converts service
 * exceptions to codes. Validation failures give BAD_REQUEST, an unavailable entity gives
 * NOT_FOUND, and any other TeamManagementException gives INTERNAL_ERROR with the cause's text.
 */
package com.atlassian.rm.teams.publicapi.resource;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.publicapi.exception.APIErrorCode;
import com.atlassian.rm.common.publicapi.exception.APIException;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.resource.ResourceService;
import com.atlassian.rm.teams.core.resource.availability.DefaultResourceAvailability;
import com.atlassian.rm.teams.publicapi.interfaces.resource.ResourceAPI;
import com.atlassian.rm.teams.publicapi.interfaces.resource.ResourceAvailabilityDTO;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The resources' public API over the resource service.
 */
@Component("com.atlassian.rm.teams.publicapi.resource.ExportedResourceApi")
public class ExportedResourceApi implements ResourceAPI
{
    private final ResourceService resourceService;

    @Autowired
    public ExportedResourceApi(final ResourceService resourceService)
    {
        this.resourceService = resourceService;
    }

    @Override
    public long create(final long resourceId, final ResourceAvailabilityDTO availability) throws APIException
    {
        // Only the weekly hours are required; null start or end dates are allowed and mean an open
        // range.
        if (availability == null || availability.getWeeklyHours() == null)
        {
            throw APIErrorCode.BAD_REQUEST.new Exception("An availability needs its weekly hours");
        }
        try
        {
            // Null dates become absent Optionals. The id is absent because the service assigns it,
            // and the returned value is the new availability's id.
            return resourceService.addAvailability(resourceId, new DefaultResourceAvailability(Optional.<Long>absent(),
                    Optional.fromNullable(availability.getStartDate()), Optional.fromNullable(availability.getEndDate()), availability.getWeeklyHours()));
        }
        catch (final DataValidationException e)
        {
            throw APIErrorCode.BAD_REQUEST.new Exception(e.getMessage());
        }
        catch (final TeamManagementEntityNotAvailableException e)
        {
            throw APIErrorCode.NOT_FOUND.new Exception(e.getMessage());
        }
        catch (final TeamManagementException e)
        {
            // The message is the cause's text, which is "null" when there is no cause.
            throw APIErrorCode.INTERNAL_ERROR.new Exception(String.valueOf(e.getCause()));
        }
    }

    @Override
    public boolean deleteAvailability(final long resourceId, final long availabilityId) throws APIException
    {
        try
        {
            // Both ids go to the service, and its boolean is returned unchanged.
            return resourceService.deleteAvailability(resourceId, availabilityId);
        }
        catch (final TeamManagementException e)
        {
            throw APIErrorCode.INTERNAL_ERROR.new Exception(String.valueOf(e.getCause()));
        }
    }
}
