package com.atlassian.rm.publicapi.base.rest;

import com.atlassian.rm.common.core.partial.Field;

import java.util.Collection;

import javax.ws.rs.core.Response;

/**
 * The answers of public REST endpoints.
 */
public final class RESTUtils
{
    private RESTUtils()
    {
    }

    /**
     * The field's value, or 404 when it is left out.
     */
    public static Response toResponse(final Field<?> field)
    {
        return field.isPresent() ? Response.ok(field.get()).build() : Response.status(Response.Status.NOT_FOUND).build();
    }

    public static Response toResponse(final Collection<?> results)
    {
        // An empty collection still gets 200, never 404.
        return Response.ok(results).build();
    }
}
