// Stand-in for the issue tracker's API: malformed JSON or a missing key.
package com.atlassian.jira.util.json;

public class JSONException extends Exception
{
    public JSONException(final String message)
    {
        super(message);
    }

    public JSONException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
