// Stand-in for the issue tracker's API: the kinds of value JQL clauses compare with.
package com.atlassian.jira;

public final class JiraDataTypes
{
    public static final JiraDataType NUMBER = new JiraDataType()
    {
    };
    public static final JiraDataType ISSUE = new JiraDataType()
    {
    };

    private JiraDataTypes()
    {
    }
}
