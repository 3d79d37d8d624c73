package com.atlassian.rm.common.publicapi.exception;

/**
 * Why a public API call can not be answered, with the HTTP status it answers; CODE.new Exception(message) makes the
 * exception that answers it.
 */
public enum APIErrorCode
{
    BAD_REQUEST(400), NOT_FOUND(404), INTERNAL_ERROR(500);

    private final int status;

    APIErrorCode(final int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public class Exception extends APIException
    {
        public Exception(final String message)
        {
            // APIErrorCode.this is the constant the exception was created from, and it fixes the
            // response's status.
            super(APIErrorCode.this, message);
        }
    }
}
