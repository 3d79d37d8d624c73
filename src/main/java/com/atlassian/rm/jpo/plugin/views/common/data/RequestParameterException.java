package com.atlassian.rm.jpo.plugin.views.common.data;

/**
 * A request parameter a page needs is missing or can not be read.
 */
public class RequestParameterException extends Exception
{
    /**
     * The message is the only detail carried; it should say which parameter failed and why.
     */
    public RequestParameterException(final String message)
    {
        super(message);
    }
}
