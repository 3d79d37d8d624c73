package com.alnono.roadmap.common.rest.common;

import javax.ws.rs.core.Response;

/**
 * The REST answers the handlers give besides their entities.
 */
public final class ResponseBuilder
{
    private ResponseBuilder()
    {
    }

    public static Response badRequest(final Object entity)
    {
        // Status 400, with the given entity as body, for example a RestMessaging key.
        return Response.status(Response.Status.BAD_REQUEST).entity(entity).build();
    }
}
