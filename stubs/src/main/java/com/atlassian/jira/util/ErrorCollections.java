// Stand-in for the issue tracker's API: error collection factories.
package com.atlassian.jira.util;

public final class ErrorCollections
{
    private ErrorCollections()
    {
    }

    public static ErrorCollection empty()
    {
        return new SimpleErrorCollection();
    }
}
