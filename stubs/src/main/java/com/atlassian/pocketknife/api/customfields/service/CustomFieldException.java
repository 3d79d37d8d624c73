// Stand-in for the host's custom field helper library: a custom field could not be had.
package com.atlassian.pocketknife.api.customfields.service;

public class CustomFieldException extends Exception
{
    public CustomFieldException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
