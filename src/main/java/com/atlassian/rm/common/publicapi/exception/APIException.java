package com.atlassian.rm.common.publicapi.exception;

import com.google.common.collect.ImmutableMap;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * A public API call that can not be answered: the answer is the error code's status, with the code and the message.
 */
public class APIException extends WebApplicationException
{
    private final String message;

    public APIException(final APIErrorCode errorCode, final String message)
    {
        // ImmutableMap.of rejects null values, so a null message throws NullPointerException here
        // before any response exists.
        super(Response.status(errorCode.getStatus()).entity(ImmutableMap.of("errorCode", errorCode.name(), "message", message)).build());
        // Kept separately so that getMessage returns exactly the message that the response
        // carries.
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
